/*
 * Tests the refund offer screen against a local Backend with a logged-in user. The test creates an
 * order and a bad order support ticket through the API client, and the backend's answer to that
 * ticket is the offer. AutoRefundActivity is built with that answer as its "supportTicketResponse"
 * extra. Accepting the offer must send a second ticket asking for a refund to the original
 * payment. The screen then shows a confirmation popup, and after that popup is accepted it
 * finishes with result 1002.
 */
package com.app.tgtg.activities.tabmorestuff.contactus.autorefund

import android.content.Intent
import android.widget.TextView
import app.api.ApiClient
import app.refund.reason.ContactReason
import backend.Backend
import backend.latestPopup
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import com.app.tgtg.model.remote.support.request.ConsumerSupportRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AutoRefundActivityTest {
    private val backend = Backend()

    @Before
    fun start() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun acceptingTheOfferedRefundIsSentAndConfirmedAndTheFormIsTold() {
        // A ticket about a bad order, as the contact form sends it; its answer carries the refund offer.
        val offer = runBlocking {
            val api = ApiClient.debugInstance!!.apiService
            val order = api.createOrder("1001", CreateOrderRequest(1)).order!!
            // The ticket is sent with the bad order reason and the new order's ID, as the contact
            // form would send it, so the backend answers with a refund offer.
            api.createConsumerSupport(ConsumerSupportRequest("Empty bag", reason = ContactReason.BAD_ORDER_EXPERIENCE, orderId = order.orderId))
        }
        val screen = Robolectric.buildActivity(AutoRefundActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AutoRefundActivity::class.java).putExtra("supportTicketResponse", offer)).setup().get()

        tap(screen.findViewById(R.id.btnPositive))
        // The first ticket is the one created above, so a second one means accepting the offer
        // sent its own request.
        waitUntil { backend.tickets.size == 2 }
        assertEquals("\"ORIGINAL_PAYMENT\"", backend.tickets.last()["refunding_type"].toString())

        // The confirmation popup appears only after the refund request has been answered. Its
        // title must be the auto refund confirmation text.
        waitUntil { latestPopup() is app.contactus.popup.ContactUsConfirmPopup }
        val confirmation = latestPopup().contentView
        assertEquals(screen.getString(R.string.auto_refund_confirmation_title), confirmation.findViewById<TextView>(R.id.title).text.toString())
        tap(confirmation.findViewById(R.id.btnPositive))
        waitUntil { screen.isFinishing }
        // 1002 is the result the screen finishes with after an accepted refund, which the contact
        // form can read from there.
        assertEquals(1002, shadowOf(screen).resultCode)
    }
}
