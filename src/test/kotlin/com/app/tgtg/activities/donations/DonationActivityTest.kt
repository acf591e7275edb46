package com.app.tgtg.activities.donations

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import app.api.ApiClient
import app.base.BaseActivity
import app.discover.bucket.DonationRow
import app.discover.careers.DiscoverDonationView
import app.util.handleDestinations
import app.util2.MainTab
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.postpurchase.success.donation.DonationSuccessActivity
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class DonationCardHost : BaseActivity()

@RunWith(RobolectricTestRunner::class)
class DonationActivityTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

    @Test
    fun theDonationCardOpensTheDonationCheckoutAndAPaidDonationEndsOnItsSuccessScreen() {
        signUpAndLogIn()
        val item = runBlocking {
            ApiClient.debugInstance!!.apiService.listItems(ListItemRequest(origin = LatLngInfo(55.6761, 12.5683), radius = 5.0)).items
        }.first { it.information.itemId == "1002" }
        val host = Robolectric.buildActivity(DonationCardHost::class.java).setup().get()
        val card = DiscoverDonationView(host).apply { setDiscoverRow(DonationRow(item, false)) }
        settle()
        card.performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DonationActivity::class.java.name, intent.component!!.className)

        val donation = Robolectric.buildActivity(DonationActivity::class.java, intent).setup().get()
        settle()
        assertEquals("Green Grocer - Vesterbro", donation.findViewById<TextView>(R.id.donationTitle).text.toString())
        assertEquals("Seasonal produce.", donation.findViewById<TextView>(R.id.localDescription).text.toString())
        donation.findViewById<View>(R.id.btnPositive).performClick()
        settle()
        // The checkout sheet opens in donation mode: an amount of one to three bags, no pickup time.
        val checkout = donation.supportFragmentManager.findFragmentByTag("CHECKOUT") as EmbeddedCheckoutFragment
        assertTrue(checkout.requireView().findViewById<ToggleButton>(R.id.donationOne).isChecked)
        assertEquals(View.GONE, checkout.requireView().findViewById<View>(R.id.pickup).visibility)
        assertEquals(1, checkout.getSelectedQuantity())

        // What the payment screen hands on once a donation is paid (billing here never pays).
        donation.handleDestinations(Bundle().apply {
            putString("receiptId", "order-1")
            putStringArrayList("destinations", arrayListOf("DONATION_SUCCESS_SCREEN", "EMAIL_EXPLANATION", "EMAIL_PROMPT", "DISCOVER"))
            putString("storeName", "Green Grocer")
        })
        val successIntent = shadowOf(donation).nextStartedActivity
        val success = Robolectric.buildActivity(DonationSuccessActivity::class.java, successIntent).setup().get()
        settle()
        assertEquals(success.getString(R.string.donations_success_title, "Green Grocer"), success.findViewById<TextView>(R.id.tvTitle).text.toString())
        success.findViewById<View>(R.id.btnContinue).performClick()
        val main = shadowOf(success).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(MainTab.DISCOVER, main.getSerializableExtra("DESTINATION"))
    }
}
