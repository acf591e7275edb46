package com.app.tgtg.activities.checkout.fragments

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ListView
import app.checkout.adyen.payment.PaymentFragment
import backend.Backend
import backend.pause
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.waitUntil
import app.itemview.CheckoutNavigator
import app.itemview.ItemViewModel2
import kotlinx.coroutines.runBlocking
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EmbeddedCheckoutFragmentTest {
    private val backend = Backend()

    @Before
    fun logIn() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    private fun reserveABag(): Pair<ItemViewActivity, EmbeddedCheckoutFragment> {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ItemViewActivity::class.java,
            Intent(app, ItemViewActivity::class.java).putExtra("item_id", "1001")).setup().get()
        // The item screen's reserve button opens the checkout through its CheckoutNavigator with the loaded item; the
        // screen itself fails to show the item here (ItemViewPresenter.onItemLoaded throws, area 9), so the item is
        // loaded with the screen's own model and handed to the navigator as the button does.
        val item = runBlocking { ItemViewModel2(activity, false).fetchItem("1001") }
        CheckoutNavigator(activity, null).openItem(item)

        lateinit var sheet: EmbeddedCheckoutFragment
        waitUntil { (activity.supportFragmentManager.findFragmentByTag("CHECKOUT") as? EmbeddedCheckoutFragment)?.also { sheet = it }?.view != null }
        pause()
        sheet.requireView().findViewById<View>(R.id.btnAllergensPositive).performClick()
        val buy = sheet.requireView().findViewById<Button>(R.id.btnBuy)
        waitUntil { buy.isEnabled }
        pause()
        buy.performClick()

        waitUntil { backend.orders.isNotEmpty() && sheet.currentStep == 2 } // reserved, waiting for its payment: the payment options
        return activity to sheet
    }

    @Test
    fun reservingABagCreatesTheOrderOffersThePaymentOptionsAndBackCancelsIt() {
        val (_, sheet) = reserveABag()
        val order = backend.orders.values.single()
        assertEquals(1, order.quantity)
        assertEquals("ACTIVE", order.state)
        sheet.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        waitUntil { order.state == "CANCELLED" }
    }

    @Test
    fun choosingTheCardOpensThePaymentSheetAndNothingIsPaidUnlessTheCardFormCompletes() {
        val (activity, sheet) = reserveABag()
        pause()
        sheet.requireView().findViewById<ListView>(R.id.optionList).performItemClick(null, 0, 0)
        waitUntil { (activity.supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as? PaymentFragment)?.view != null }
        pause()
        assertEquals("ACTIVE", backend.orders.values.single().state) // the card stand-in never submits a payment by itself
    }
}
