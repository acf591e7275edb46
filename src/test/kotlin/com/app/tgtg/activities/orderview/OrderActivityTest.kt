package com.app.tgtg.activities.orderview

import android.content.Intent
import android.widget.TextView
import app.api.ApiClient
import backend.Backend
import backend.signUpAndLogIn
import backend.pause
import backend.sleepUntil
import backend.startForTheApp
import backend.stopForTheApp
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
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
class OrderActivityTest {
    private val backend = Backend()
    private lateinit var orderId: String

    @Before
    fun orderABag() {
        backend.startForTheApp()
        signUpAndLogIn()
        orderId = runBlocking { ApiClient(true, true).apiService.createOrder("1001", CreateOrderRequest(2)).order!!.orderId }
    }

    @After
    fun stop() = backend.stopForTheApp()

    private fun open() = Robolectric.buildActivity(OrderActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderActivity::class.java).putExtra("ORDERID", orderId)).setup().get()

    private fun OrderActivity.status() = findViewById<TextView>(R.id.tvStatus)?.text?.toString()

    private fun OrderActivity.waitForStatus(id: Int) = waitUntil(seen = { "${status()} ${viewModel.orderData.value?.state}" }) { status() == getString(id) }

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
    fun cancellingAfterConfirmingCancelsTheOrderOnTheBackend() {
        val activity = open()
        activity.waitForStatus(R.string.order_status_state_active)
        pause()
        activity.findViewById<TextView>(R.id.btnCancel).performClick()
        clickPopupButton(R.id.btnPositive)
        sleepUntil { backend.orders.getValue(orderId).state == "CANCELLED" }
    }

    @Test
    fun anUnredeemedOrderAsksAndReportsItNotCollected() {
        backend.orders.getValue(orderId).state = "UNREDEEMED" // the pickup window passed without a redeem
        val activity = open()
        activity.waitForStatus(R.string.order_status_state_unredeemed)
        clickPopupButton(R.id.btnNegative)
        sleepUntil { backend.orders.getValue(orderId).state == "NOT_COLLECTED" }
    }
}
