/*
 * A Robolectric test that builds the profile screen, taps each of its menu rows and checks which
 * screen the started intent targets. The local opened() helper ties each tap to the intent it
 * causes. Name, email, phone and country all lead to the same edit screen, and the "DATA" extra
 * tells that screen which field to edit. Notification settings, unlocked stores, change password
 * and privacy each open their own activity.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile

import backend.tap
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.changepassword.ChangePasswordActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.edit.EditDataActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.notificationsettings.NotificationSettingsActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.PrivacyActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.SolbeNiaActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    @Test
    fun eachRowOpensItsScreen() {
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // nextStartedActivity removes the intent from the shadow's queue. Each call therefore
        // returns the intent from this tap, not one left over from an earlier row.
        fun opened(row: Int): android.content.Intent {
            tap(profile.findViewById(row))
            return shadowOf(profile).nextStartedActivity
        }

        // Each pair holds a row and the field name the edit screen must receive, so the loop
        // checks the target and the extra together. For example, tapping miPhoneNumber must start
        // EditDataActivity with DATA = "PHONE".
        for ((row, field) in listOf(R.id.miName to "NAME", R.id.miEmail to "EMAIL", R.id.miPhoneNumber to "PHONE", R.id.miCountry to "COUNTRY")) {
            val edit = opened(row)
            assertEquals(EditDataActivity::class.java.name, edit.component!!.className)
            assertEquals(field, edit.getStringExtra("DATA"))
        }
        assertEquals(NotificationSettingsActivity::class.java.name, opened(R.id.miNotificationSettings).component!!.className)
        assertEquals(SolbeNiaActivity::class.java.name, opened(R.id.miUnlockedStores).component!!.className)
        assertEquals(ChangePasswordActivity::class.java.name, opened(R.id.miChangePassword).component!!.className)
        assertEquals(PrivacyActivity::class.java.name, opened(R.id.miPrivacy).component!!.className)
    }
}
