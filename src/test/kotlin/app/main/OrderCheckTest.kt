package app.main

import android.app.job.JobScheduler
import android.view.View
import app.api.ApiClient
import backend.Backend
import backend.chooseLocationInCopenhagen
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.activities.SplashActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * The main screen's order check: the active orders it fetches are stored with an unredeemed reminder, and an
 * order that drops out of the list (the store cancelled it) shows the order-changed popup when the user comes back.
 */
@RunWith(RobolectricTestRunner::class)
class OrderCheckTest {
    private val backend = Backend().startForTheApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun aBagCancelledByTheStoreShowsTheOrderChangedPopupOnComingBack() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        val ids = runBlocking { listOf("1001", "1002").map { ApiClient(true, true).apiService.createOrder(it, CreateOrderRequest(1)).order!!.orderId } }
        // Collected tomorrow: the check leaves out orders whose pickup has ended, and today's may have by the time this runs.
        ids.forEach { backend.orders.getValue(it).pickupDay = LocalDate.now(ZoneOffset.UTC).plusDays(1) }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()

        val stored = LocalDatabase.getInstance(app).biodataDao()
        val check = main.get().presenter as MainPresenter2
        waitUntil { runBlocking { stored.getActiveOrders() }.map { it.orderId }.toSet() == ids.toSet() && !check.isCheckingReceipts }
        assertNotNull(shadowOf(app.getSystemService(JobScheduler::class.java)).getPendingJob(2))

        backend.orders.getValue(ids[0]).state = "CANCELLED"
        main.pause().stop().restart().start().resume()
        waitUntil { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.findViewById<View>(R.id.logo) != null }

        // The check runs again on the next resume.
        val checks = backend.calledPaths.count { it == "api/order/v6/active" }
        main.pause().resume()
        waitUntil { backend.calledPaths.count { it == "api/order/v6/active" } > checks }
    }

    @Test
    fun aBagWhosePickupTheStoreMovedShowsTheOrderChangedPopupOnComingBack() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        val id = runBlocking { ApiClient(true, true).apiService.createOrder("1001", CreateOrderRequest(1)).order!!.orderId }
        backend.orders.getValue(id).pickupDay = LocalDate.now(ZoneOffset.UTC).plusDays(1)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        val check = main.get().presenter as MainPresenter2
        waitUntil { runBlocking { LocalDatabase.getInstance(app).biodataDao().getActiveOrders() }.any { it.orderId == id } && !check.isCheckingReceipts }

        // The store moves the pickup to the same hours a day later.
        backend.orders.getValue(id).pickupDay = LocalDate.now(ZoneOffset.UTC).plusDays(2)
        main.pause().stop().restart().start().resume()
        waitUntil { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.findViewById<View>(R.id.logo) != null }
    }
}
