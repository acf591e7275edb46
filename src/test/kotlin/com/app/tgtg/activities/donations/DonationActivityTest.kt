/*
 * Drives the donation flow end to end under Robolectric against a local `Backend`, which is
 * started when the test instance is built and stopped after each test. The test taps the donation
 * row on the discover tab, builds `DonationActivity` from the intent that tap started, and checks
 * the store texts and the checkout sheet's donation defaults. It then feeds `handleDestinations` a
 * bundle shaped like a payment result and follows each started intent through
 * `DonationSuccessActivity` back to `MainActivity`. Robolectric only records started activities
 * and does not launch them, so each next screen is built by hand from the intent captured on the
 * screen before.
 */
package com.app.tgtg.activities.donations

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import app.discover.bucket.DonationRow
import app.util.handleDestinations
import app.util2.MainTab
import backend.Backend
import backend.chooseLocationInCopenhagen
import backend.discoverRow
import backend.openDiscoverTab
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.postpurchase.success.donation.DonationSuccessActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DonationActivityTest {
    /**
     * JUnit creates a new instance for each test method, so this initializer gives every test its
     * own started backend, and `stop` tears it down afterwards.
     */
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * Runs 30 rounds of advancing the main looper by 100 ms and then sleeping 20 ms of real time:
     * about 3 s of looper time and 0.6 s of wall time. The real sleep gives work on other threads
     * time to post back to the main looper before the next idle picks it up.
     */
    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

    @Test
    fun theDonationCardOpensTheDonationCheckoutAndAPaidDonationEndsOnItsSuccessScreen() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        // The donation card the backend sends on the discover tab
        val host = openDiscoverTab()
        // The `!!` fails the test at once if the discover tab laid out no `DonationRow`.
        tap(host.discoverRow(DonationRow::class.java)!!)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DonationActivity::class.java.name, intent.component!!.className)

        // `setup()` takes the activity through create, start and resume with the intent the host
        // started, so it reads the same extras the real tap would pass.
        val donation = Robolectric.buildActivity(DonationActivity::class.java, intent).setup().get()
        settle()
        assertEquals("Green Grocer - Vesterbro", donation.findViewById<TextView>(R.id.donationTitle).text.toString())
        assertEquals("Seasonal produce.", donation.findViewById<TextView>(R.id.localDescription).text.toString())
        // The click only schedules the checkout sheet, so the `settle()` after it is needed before
        // the fragment can be found by its tag.
        donation.findViewById<View>(R.id.btnPositive).performClick()
        settle()
        // The checkout sheet opens in donation mode: an amount of one to three bags, no pickup time.
        val checkout = donation.supportFragmentManager.findFragmentByTag("CHECKOUT") as EmbeddedCheckoutFragment
        assertTrue(checkout.requireView().findViewById<ToggleButton>(R.id.donationOne).isChecked)
        assertEquals(View.GONE, checkout.requireView().findViewById<View>(R.id.pickup).visibility)
        // A selected quantity of 1 is consistent with the `donationOne` toggle being the checked
        // one.
        assertEquals(1, checkout.getSelectedQuantity())

        // What the payment screen hands on once a donation is paid (billing here never pays).
        donation.handleDestinations(Bundle().apply {
            // Only the started activity is read below, so this test checks that the leading
            // `DONATION_SUCCESS_SCREEN` entry leads to `DonationSuccessActivity`; the later
            // entries are not asserted here.
            putString("receiptId", "order-1")
            putStringArrayList("destinations", arrayListOf("DONATION_SUCCESS_SCREEN", "EMAIL_EXPLANATION", "EMAIL_PROMPT", "DISCOVER"))
            putString("storeName", "Green Grocer")
        })
        val successIntent = shadowOf(donation).nextStartedActivity
        val success = Robolectric.buildActivity(DonationSuccessActivity::class.java, successIntent).setup().get()
        settle()
        // The expected title is built from the `storeName` extra "Green Grocer", not from the card
        // title "Green Grocer - Vesterbro", so a success screen that reads the wrong name fails
        // here.
        assertEquals(success.getString(R.string.donations_success_title, "Green Grocer"), success.findViewById<TextView>(R.id.tvTitle).text.toString())
        success.findViewById<View>(R.id.btnContinue).performClick()
        val main = shadowOf(success).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // `DESTINATION` is read back as a serializable `MainTab`, matching how the other tests in
        // this document put it into `MainActivity` intents.
        assertEquals(MainTab.DISCOVER, main.getSerializableExtra("DESTINATION"))
    }
}
