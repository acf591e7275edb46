/*
 * Robolectric tests cover saved cards and vouchers on the payment screen against a local backend.
 * Every test starts the backend and logs in beforehand, and changes the fake user's data directly
 * to set up each case. row() measures and lays out a RecyclerView by hand so its children exist to
 * be read or tapped. waitUntil polls until the asynchronous loads show up.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail

import android.app.AlertDialog
import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.signUpAndLogIn
import backend.pause
import backend.startForTheApp
import backend.stopForTheApp
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.addvoucher.AddVoucherActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.LocalDate
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class PaymentDetailActivityTest {
    /**
     * Created here but started only in logIn(), so the backend is running before signUpAndLogIn()
     * runs in every test.
     */
    private val backend = Backend()

    @Before
    fun logIn() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * The list is measured at 1080 px wide and up to 1920 px tall, then laid out, so getChildAt(i)
     * returns a bound row rather than null.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return getChildAt(i)
    }

    /**
     * Fills in the code, calls pause(), then taps Continue; each test calls this once per code it
     * tries.
     */
    private fun AddVoucherActivity.submit(code: String) {
        findViewById<EditText>(R.id.textField).setText(code)
        pause()
        findViewById<View>(R.id.btnContinue).performClick()
    }

    @Test
    fun showsTheSavedCardAndDeletesItOnTheBackend() {
        // The card is put into the backend user's map before the screen loads. The same map is
        // kept to confirm the deletion reached the server.
        val cards = backend.users.getValue("ana@example.org").savedCards.apply { put("card-token-1", "4242") }
        val activity = Robolectric.buildActivity(PaymentDetailActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvPaymentMethods)
        waitUntil { list.adapter?.itemCount == 1 }
        assertEquals("4242", list.row(0).findViewById<TextView>(R.id.tvTitle).text.toString())

        pause()
        list.row(0).findViewById<View>(R.id.tvDelete).performClick()
        // Deleting first asks for confirmation, and only the positive button sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter?.itemCount == 0 }
        // The backend's map is empty again, so the card was removed on the server and not only
        // from the list.
        assertEquals(emptyMap<String, String>(), cards)
    }

    @Test
    fun anAddedVoucherOpensItsDetailsAndIsListedWithThePaymentMethods() {
        val add = Robolectric.buildActivity(AddVoucherActivity::class.java).setup().get()
        add.submit("WELCOME10")
        lateinit var next: Intent
        // Polls until the add screen starts an activity and keeps that intent, which then opens
        // the voucher details.
        waitUntil { shadowOf(add).nextStartedActivity?.also { next = it } != null }
        val detail = Robolectric.buildActivity(VoucherDetailActivity::class.java, next).setup().get()
        assertEquals("Welcome voucher", detail.findViewById<TextView>(R.id.tvVoucherTitle).text.toString())
        // Valid through the 30th day from today.
        val validTo = LocalDate.now(ZoneOffset.UTC).plusDays(30).atTime(23, 59, 59).toInstant(ZoneOffset.UTC).toEpochMilli()
        // The expected text uses the same DateUtils flags and context, so it follows the test's
        // locale and timezone just as the screen does.
        assertEquals(DateUtils.formatDateTime(detail, validTo, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR),
            detail.findViewById<TextView>(R.id.tvValidDate).text.toString())

        val payment = Robolectric.buildActivity(PaymentDetailActivity::class.java).setup().get()
        val vouchers = payment.findViewById<RecyclerView>(R.id.rvActiveVouchers)
        // Waits for the row count and the list's visibility, because the list is only shown once
        // vouchers are loaded.
        waitUntil { vouchers.adapter?.itemCount == 1 && vouchers.visibility == View.VISIBLE }
        pause()
        vouchers.row(0).performClick()
        val fromList = Robolectric.buildActivity(VoucherDetailActivity::class.java, shadowOf(payment).nextStartedActivity).setup().get()
        // Opened from the list, the details load asynchronously, so the title is polled for.
        waitUntil { fromList.findViewById<TextView>(R.id.tvVoucherTitle).text.toString() == "Welcome voucher" }
    }

    @Test
    fun anUnknownExpiredOrAlreadyAddedCodeShowsWhyItIsRefused() {
        val add = Robolectric.buildActivity(AddVoucherActivity::class.java).setup().get()
        val error = add.findViewById<TextView>(R.id.tvError)
        // Each code is refused for a different reason, and each reason shows as its own message in
        // the same error field.
        add.submit("NOSUCHCODE")
        waitUntil { error.text.toString() == add.getString(R.string.voucher_add_error_invalid_voucher) }
        add.submit("OLD2019")
        waitUntil { error.text.toString() == add.getString(R.string.voucher_add_error_expired_voucher) }
        // Once the user's voucher list holds "v1", the code that is accepted in the other test
        // gets the not-eligible message instead.
        backend.users.getValue("ana@example.org").vouchers.add("v1")
        add.submit("WELCOME10")
        waitUntil { error.text.toString() == add.getString(R.string.voucher_add_error_user_not_eligible) }
    }
}
