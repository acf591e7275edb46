/*
 * Tests `OrderActivity` against an order that `@Before` creates for item 1001 and pays through the
 * API, after switching payments on in the backend. Each test opens the screen with the order id,
 * waits for the expected status text, and then drives one flow: the countdown's lifecycle,
 * slide-to-collect, cancelling, or reporting an order not collected. It checks the order state
 * kept by the backend. `waitForStatus` wraps `waitUntil` with a `seen` lambda that gives both the
 * shown status and the view model's order state.
 */
package com.app.tgtg.activities.orderview

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.api.ApiClient
import backend.Backend
import backend.signUpAndLogIn
import backend.pause
import backend.sleepUntil
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.Authorization
import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import com.app.tgtg.model.remote.order.request.CreatePaymentRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class OrderActivityTest {
    private val backend = Backend()
    private lateinit var orderId: String

    @Before
    fun orderABag() {
        backend.startForTheApp()
        signUpAndLogIn()
        // The `!!` fails the setup if the create response holds no order.
        orderId = runBlocking { ApiClient(true, true).apiService.createOrder("1001", CreateOrderRequest(2)).order!!.orderId }
        // This must be set before `payOrder` below, or the payment would not go through.
        backend.acceptPayments = true // the bag is paid, as every order the order screen shows
        runBlocking { ApiClient(true, true).apiService.payOrder(orderId, CreatePaymentRequest(Authorization("ADYEN", null, AuthorizationPayload(paymentType = "IDEAL")))) }
    }

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * Builds the screen with the `ORDERID` extra, which the screen needs;
     * `withoutAnOrderIdTheScreenClosesAtOnce` shows what happens without it.
     */
    private fun open() = Robolectric.buildActivity(OrderActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderActivity::class.java).putExtra("ORDERID", orderId)).setup().get()

    /**
     * The safe calls yield null rather than throwing while the status view is not yet in the
     * layout.
     */
    private fun OrderActivity.status() = findViewById<TextView>(R.id.tvStatus)?.text?.toString()

    /**
     * Compares with the resource string, so a status is matched by meaning rather than by fixed
     * English text.
     */
    private fun OrderActivity.waitForStatus(id: Int) = waitUntil(seen = { "${status()} ${viewModel.orderData.value?.state}" }) { status() == getString(id) }

    /**
     * `pause()` runs first so the popup opened by the previous click exists before the latest
     * popup window is read.
     */
    private fun clickPopupButton(id: Int) = pause().let {
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(id).performClick()
    }

    @Test
    fun showsTheOrderItsStatusAndTheBag() {
        val activity = open()
        activity.waitForStatus(R.string.order_status_state_active)
        assertEquals("Bakery bag", activity.findViewById<TextView>(R.id.tvBottomsheetItemName).text.toString())
    }

    @Test
    fun withoutAnOrderIdTheScreenClosesAtOnce() {
        // As the system runs a screen that finishes in onCreate: it is never started, only destroyed
        val controller = Robolectric.buildActivity(OrderActivity::class.java).create()
        // A screen that finishes during create is never started or resumed, so the test goes
        // straight to `destroy()` as the system would.
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun aScreenClosedBeforeThePickupStopsItsCountdown() {
        // Moves the pickup to tomorrow in UTC, so the screen shows a countdown instead of the
        // collect button.
        backend.orders.getValue(orderId).pickupDay = LocalDate.now(ZoneOffset.UTC).plusDays(1)
        val controller = Robolectric.buildActivity(OrderActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderActivity::class.java).putExtra("ORDERID", orderId)).setup()
        controller.get().waitForStatus(R.string.order_status_state_active)
        pause()
        val countdown = controller.get().findViewById<TextView>(R.id.tapToCollectBtn)
        val shown = countdown.text.toString()
        // The screen is taken through pause, stop and destroy, so any countdown still running
        // afterwards would be one that outlived the screen.
        controller.pause().stop().destroy()
        // Past the pickup's start, when a running countdown ends and turns the button into tap to collect
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(2))
        // The captured button still shows the same text after two days of looper time, so no
        // countdown tick or finish reached it.
        assertEquals(shown, countdown.text.toString())
    }

    /** A finger put on the slider's thumb at its start, moved to the given share of the slider's width and lifted there. */
    private fun swipe(slider: View, share: Float) {
        // All events share this down time and are spaced 50 ms apart: ACTION_DOWN at 0,
        // ACTION_MOVE at 50 and 100, ACTION_UP at 150.
        val start = SystemClock.uptimeMillis()
        val y = slider.height / 2f
        // x starts at 1 px to land on the thumb at the left edge; with a 400 px slider and share
        // 0.5 the moves go to 100 and 200 and the lift is at 200.
        listOf(MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_MOVE to slider.width * share / 2,
            MotionEvent.ACTION_MOVE to slider.width * share, MotionEvent.ACTION_UP to slider.width * share).forEachIndexed { i, (action, x) ->
            slider.dispatchTouchEvent(MotionEvent.obtain(start, start + 50L * i, action, x, y, 0))
        }
        // Lets any snap-back or release handling posted by the slider run before the caller checks
        // it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aHalfSwipeSnapsBackAndASwipeToTheEndCollectsTheOrder() {
        val activity = open()
        activity.waitForStatus(R.string.order_status_state_active)
        // The user waits at the order until its collection window opens (today's pickup start), then taps to collect.
        repeat(6 * 24) { if (!activity.collectionAvailable) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10)) }
        tap(activity.findViewById(R.id.tapToCollectBtn))
        pause()
        val slider = activity.findViewById<SeekBar>(R.id.slideCollect)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.orderRedeemer).visibility)

        swipe(slider, 0.5f)
        // A release halfway returns the slider to 0 rather than leaving it where it was let go.
        assertEquals(0, slider.progress)
        pause()
        // The half swipe must not redeem: the backend still holds the paid order as CAPTURED.
        assertEquals("CAPTURED", backend.orders.getValue(orderId).state)

        swipe(slider, 1f)
        sleepUntil { backend.orders.getValue(orderId).state == "REDEEMED" }
        // The UI is checked only after the backend has redeemed the order, so this waits for the
        // screen to show the redeemed status and the confirmation.
        waitUntil { activity.status() == activity.getString(R.string.order_status_state_redeemed) && activity.findViewById<View>(R.id.collectionConfirmedLayout).visibility == View.VISIBLE }
    }

    @Test
    fun cancellingAfterConfirmingCancelsTheOrderOnTheBackend() {
        val activity = open()
        activity.waitForStatus(R.string.order_status_state_active)
        pause()
        // The cancel button asks for confirmation in a popup, and only its positive button sends
        // the cancellation.
        activity.findViewById<TextView>(R.id.btnCancel).performClick()
        clickPopupButton(R.id.btnPositive)
        sleepUntil { backend.orders.getValue(orderId).state == "CANCELLED" }
    }

    @Test
    fun anUnredeemedOrderAsksAndReportsItNotCollected() {
        // Set before `open()`, so the screen loads the order already in the unredeemed state.
        backend.orders.getValue(orderId).state = "UNREDEEMED" // the pickup window passed without a redeem
        val activity = open()
        activity.waitForStatus(R.string.order_status_state_unredeemed)
        // The negative answer in the popup reports the bag as not collected, which the backend
        // records as NOT_COLLECTED.
        clickPopupButton(R.id.btnNegative)
        sleepUntil { backend.orders.getValue(orderId).state == "NOT_COLLECTED" }
    }
}
