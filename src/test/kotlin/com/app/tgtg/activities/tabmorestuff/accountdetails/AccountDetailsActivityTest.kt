/*
 * A Robolectric test checks that the account menu's rows start the profile and payment-method
 * screens and that the toolbar back button finishes the menu. No backend is started; each check
 * only reads the started intent.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails

import backend.tap
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.PaymentDetailActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountDetailsActivityTest {

    @Test
    fun theRowsOpenProfileAndPaymentMethodsAndBackCloses() {
        val menu = Robolectric.buildActivity(AccountDetailsActivity::class.java).setup().get()

        tap(menu.findViewById(R.id.miMyProfile))
        // Each nextStartedActivity call consumes the intent, so each check sees only the screen
        // its own tap started.
        assertEquals(ProfileActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        tap(menu.findViewById(R.id.miPaymentMethods))
        assertEquals(PaymentDetailActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)

        tap(menu.findViewById(R.id.ivToolbarBack))
        // The back button finishes this screen instead of starting another one.
        assertTrue(menu.isFinishing)
    }
}
