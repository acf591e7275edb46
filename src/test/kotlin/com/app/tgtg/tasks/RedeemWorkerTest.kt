package com.app.tgtg.tasks

import app.cache.dao.UserSession
import android.app.job.JobParameters
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.PersistableBundle
import app.api.ApiClient
import app.config.OrderGateway
import app.order.repository.OrderRepository
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.waitUntil
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.UnknownHostException

/**
 * Background redeem jobs: a redeem made without network is kept locally and sent later by RedeemWorker
 * (or DelayedRedeemJob); the reminder job at the redeem end marks a still active order unredeemed.
 */
@RunWith(RobolectricTestRunner::class)
class RedeemWorkerTest {
    private val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()
    private val db get() = LocalDatabase.getInstance(app).biodataDao()

    @After
    fun stop() {
        ApiClient.debugInstance = null
        backend.stop()
        // The app's session stays in memory after a test: log the user out of it
        UserSession.instance.updateSession()
    }

    /** A logged-in user's order, loaded into the local database as the order list does. */
    private fun anOrder(): String = runBlocking {
        // As a device's package manager fills it in (Robolectric leaves it null): WorkManager runs work in this process only
        app.applicationInfo.processName = app.packageName
        backend.startForTheApp()
        signUpAndLogIn()
        db.clearOrders()
        val id = ApiClient.debugInstance!!.apiService.createOrder("1001", CreateOrderRequest(1)).order!!.orderId
        OrderGateway(app).getActiveOrders()
        id
    }

    private fun offline() = ApiClient(true, true, listOf(Interceptor { throw UnknownHostException("no network") }))

    private fun jobParameters(extras: PersistableBundle): JobParameters {
        val constructor = JobParameters::class.java.declaredConstructors.first { it.parameterTypes.size > 3 }
        val args = constructor.parameterTypes.map {
            when (it) { PersistableBundle::class.java -> extras; Int::class.java -> 0; Boolean::class.java -> false; else -> null }
        }
        return constructor.newInstance(*args.toTypedArray()) as JobParameters
    }

    @Test
    fun aRedeemWithoutNetworkIsSentByTheWorkerLater() = runBlocking {
        val network = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        val id = anOrder()

        ApiClient.debugInstance = offline()
        assertEquals(OrderState.REDEEMED, OrderRepository(app).redeemOrder(id).data!!.state)
        assertEquals(true, db.getOrder(id)!!.needsSync)
        assertEquals("ACTIVE", backend.orders.getValue(id).state)

        ApiClient.debugInstance = null
        // The app's WorkManager starts the worker from the main thread
        waitUntil { backend.orders.getValue(id).state == "REDEEMED" }
    }

    @Test
    fun theDelayedRedeemJobSendsRedeemsKeptOffline() = runBlocking {
        val id = anOrder()
        db.updateOrderState(id, OrderState.REDEEMED, true)

        val job = Robolectric.buildService(DelayedRedeemJob::class.java).create().get()
        job.onStartJob(jobParameters(PersistableBundle()))
        for (i in 0 until 100) if (backend.orders.getValue(id).state != "REDEEMED") Thread.sleep(50)
        assertEquals("REDEEMED", backend.orders.getValue(id).state)
        // The job tells the scheduler that its work is done, so the scheduler lets it go
        waitUntil { shadowOf(job).isJobFinished }
    }

    @Test
    fun anOrderNotRedeemedByItsRedeemEndIsMarkedUnredeemed() = runBlocking {
        val id = anOrder()
        // As OrderGateway.scheduleRedeemReminder asks the job scheduler for the redeem end
        val extras = PersistableBundle().apply { putString("ORDER_ID", id) }

        Robolectric.buildService(CheckIfUnredeemedJob::class.java).create().get().onStartJob(jobParameters(extras))
        for (i in 0 until 100) if (db.getOrder(id)!!.state != OrderState.UNREDEEMED) Thread.sleep(50)
        assertEquals(OrderState.UNREDEEMED, db.getOrder(id)!!.state)
    }
}
