package com.app.tgtg.activities.checkout.fragments

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import backend.Backend
import backend.pause
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.waitUntil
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmbeddedCheckoutFragmentTest {
    private val backend = Backend()

    @Before
    fun logIn() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun reservingABagCreatesTheOrderOffersThePaymentOptionsAndBackCancelsIt() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ItemViewActivity::class.java,
            Intent(app, ItemViewActivity::class.java).putExtra("item_id", "1001")).setup().get()
        waitUntil(seen = { "${activity.isFinishing} ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()} ${runCatching { kotlinx.coroutines.runBlocking { app.itemview.ItemViewModel2(activity, false).fetchItem("1001") } }.exceptionOrNull()?.stackTraceToString()?.take(3000)}" }) { activity.presenter.itemLoaded }
        pause()
        activity.findViewById<View>(R.id.btnPositive).performClick()
        pause() // before the pickup starts, the app first asks to confirm the pickup day
        shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.findViewById<View>(R.id.btnPositive)?.performClick()

        lateinit var sheet: EmbeddedCheckoutFragment
        waitUntil { (activity.supportFragmentManager.findFragmentByTag("CHECKOUT") as? EmbeddedCheckoutFragment)?.also { sheet = it }?.view != null }
        pause()
        sheet.requireView().findViewById<View>(R.id.btnAllergensPositive).performClick()
        val buy = sheet.requireView().findViewById<Button>(R.id.btnBuy)
        waitUntil { buy.isEnabled }
        pause()
        buy.performClick()

        waitUntil { sheet.requireView().findViewById<View>(R.id.llPaymentOptions).visibility == View.VISIBLE }
        val order = backend.orders.values.single()
        assertEquals(1, order.quantity)
        assertEquals("ACTIVE", order.state)
        sheet.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        waitUntil { order.state == "CANCELLED" }
    }
}
