/*
 * Tests the contact form against a local Backend with a logged-in user. Each test first creates an
 * order through the app's API client. The open helper builds ContactUsActivity with an optional
 * "entryData" extra, and send types a message and taps submit. One test picks a reason from the
 * bottom sheet and checks the single ticket's JSON fields. The other opens the form preset to a
 * bad order, attaches a picture through a simulated documents app, and checks that the ticket
 * carries the order and one file. It also checks that the refund offer screen opens with the
 * amount from the backend's answer.
 */
package com.app.tgtg.activities.tabmorestuff.contactus

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.refund.reason.ContactReason
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import backend.textsOf
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.autorefund.AutoRefundActivity
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ContactUsActivityTest {
    private val backend = Backend()

    @Before
    fun start() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * The extra is added only when entry is non-null. open(null) gives the form with nothing
     * preselected, as when the user opens it without context.
     */
    private fun open(entry: ContactUsEntryData?) = Robolectric.buildActivity(ContactUsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ContactUsActivity::class.java).apply { entry?.let { putExtra("entryData", it) } }).setup().get()

    private fun ContactUsActivity.send(message: String) {
        findViewById<EditText>(R.id.etMessage).setText(message)
        tap(findViewById(R.id.btnSubmit))
    }

    @Test
    fun aQuestionWithTheReasonPickedInTheListReachesSupport() {
        // An order is created first through the app's own debug API client. The user therefore has
        // an order when the form loads its order data.
        runBlocking { ApiClient.debugInstance!!.apiService.createOrder("1001", CreateOrderRequest(1)) }
        val form = open(null)
        tap(form.findViewById(R.id.tvSelectedReason))
        // Tapping the selected reason opens a bottom sheet dialog, and the reasons list inside it
        // needs a manual measure and layout before its rows can be found.
        val sheet = ShadowDialog.getLatestDialog()
        val reasons = sheet.findViewById<RecyclerView>(R.id.rvBottomSheetItems)
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        reasons.layout(0, 0, 1080, 1920)
        // The list leaves out "no selection": rows are bad order, app question, missed window, suggestion, general question.
        tap(reasons.findViewHolderForAdapterPosition(4)!!.itemView)

        form.send("Where do I see my receipts?")

        // The ticket is created asynchronously, so the test waits for it. single() then also
        // checks that exactly one ticket was sent.
        waitUntil { backend.tickets.isNotEmpty() }
        val ticket = backend.tickets.single()
        // Ticket fields are JSON elements, and a JSON string prints with its quotes. That is why
        // the expected values include escaped quotes.
        assertEquals("\"Where do I see my receipts?\"", ticket["message"].toString())
        assertEquals("\"CONSUMER_GENERAL_QUESTION\"", ticket["reason"].toString())
        // A general question is about no order: the form shows no order section.
        assertEquals(View.GONE, form.findViewById<View>(R.id.tvSelectReceiptTitle).visibility)
    }

    @Test
    fun aBadOrderWithAPictureIsSentWithItsReceiptAndTheOfferedRefundOpens() {
        val order = runBlocking {
            ApiClient.debugInstance!!.apiService.createOrder("1001", CreateOrderRequest(1)).order!!
        }
        // The entry data preselects the bad order reason together with the order just created. The
        // form starts on that order's report without the user picking either.
        val form = open(ContactUsEntryData(ContactReason.BAD_ORDER_EXPERIENCE, order = order))
        // The order section shows the order the report is about once the user's orders are loaded.
        waitUntil { form.findViewById<View>(R.id.llSelectedReceipt).textsOf(R.id.tvStoreName) == listOf(order.storeNameAndBranch) }
        // A PNG the documents app hands back (one of the app's own, as the host can't decode pictures from files).
        val picture = Uri.parse("android.resource://${form.packageName}/${R.drawable.banana_peel}")
        // The device: both permissions granted and the documents app that lets the user pick a picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
        // The shadow package manager maps the image GET_CONTENT intent to a documents activity.
        // Without that entry no app could handle the picker intent.
        shadowOf(form.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.documentsui"; name = "com.android.documentsui.DocumentsActivity" }
        })
        tap(form.findViewById(R.id.ivPickImage))
        // The picker start also appears in the plain started list. Taking it here clears that
        // entry, so the wait after sending sees only the refund screen.
        shadowOf(form).nextStartedActivity
        val picker = shadowOf(form).nextStartedActivityForResult
        // 148 is the request code the form uses for the picture picker. The result below is
        // delivered under that code.
        assertEquals(148, picker.requestCode)
        // This acts as the picker returning RESULT_OK with the picture's URI as data, which the
        // form then attaches.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picture))
        form.send("The bag was empty.")

        waitUntil { shadowOf(form).peekNextStartedActivity() != null }
        val ticket = backend.tickets.single()
        assertEquals("\"${order.orderId}\"", ticket["order_id"].toString())
        // file_ids holds exactly one entry, for the single picture attached before sending.
        assertEquals(1, (ticket["file_ids"] as kotlinx.serialization.json.JsonArray).size)
        val refund = shadowOf(form).nextStartedActivity
        assertEquals(AutoRefundActivity::class.java.name, refund.component!!.className)
        // The refund screen gets the backend's answer as the "supportTicketResponse" extra. The
        // refund it offers here is 3500 minor units.
        assertEquals(3500, refund.getParcelableExtra<ConsumerSupportResponse>("supportTicketResponse")!!.refundAmount!!.minorUnits)
    }
}
