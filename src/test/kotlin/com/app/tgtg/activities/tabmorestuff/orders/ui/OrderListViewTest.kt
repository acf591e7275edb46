/*
 * Tests the order list screen against a local Backend with a logged-in user. The first test
 * creates an order through an ApiClient and opens OrderListView. It then waits for the active
 * orders fragment's list to show one row with the store name and no collection warnings. It also
 * checks that the same order ID is in the local database's active orders. The other tests check
 * that creating and destroying the screen leaves the number of OrderChangeObserver listeners as it
 * was, and that the "startOnInactive" extra opens the pager on its second page.
 */
package com.app.tgtg.activities.tabmorestuff.orders.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.api.ApiClient
import app.order.list2.ActiveOrdersFragment
import app.order.repository.OrderChangeObserver
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.textsOf
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.gateway.local.LocalDatabase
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

@RunWith(RobolectricTestRunner::class)
class OrderListViewTest {
    private val backend = Backend()

    @Before
    fun logIn() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun theActiveTabListsTheUsersOrderAndCachesIt() {
        // The order is created before the screen opens, so the first load of the active list must
        // already include it.
        val orderId = runBlocking { ApiClient(true, true).apiService.createOrder("1001", CreateOrderRequest(2)).order!!.orderId }

        val activity = Robolectric.buildActivity(OrderListView::class.java).setup().get()
        val list = ActiveOrdersFragment.instance.requireView().findViewById<RecyclerView>(R.id.rvOrders)
        waitUntil(seen = { list.adapter?.itemCount }) { list.adapter?.itemCount == 1 }
        // The list is laid out by hand so that child views exist for getChildAt(0).
        list.layout(0, 0, 1080, 1920)

        assertEquals("Corner Bakery - Norrebro", list.getChildAt(0).findViewById<TextView>(R.id.storeName).text.toString())
        // An active order is neither "not collected" nor waiting for its collection to be confirmed
        assertEquals(emptyList<String>(), list.getChildAt(0).textsOf(R.id.notCollected) + list.getChildAt(0).textsOf(R.id.collectionNotConfirmed))
        // The order shown on screen is also stored in the local database's active orders, under
        // the same ID the backend returned.
        val cached = runBlocking { LocalDatabase.getInstance(activity).biodataDao().getActiveOrders() }
        assertEquals(listOf(orderId), cached.map { it.orderId })
    }

    @Test
    fun aClosedListStopsListeningForOrderChanges() {
        // The listener count is read before the screen exists. A screen that registers a listener
        // on create must remove it on destroy for the count to match afterwards.
        val listening = OrderChangeObserver.listeners.size
        Robolectric.buildActivity(OrderListView::class.java).setup().destroy()
        assertEquals(listening, OrderChangeObserver.listeners.size)
    }

    @Test
    fun startedOnInactiveOrdersTheListOpensOnTheInactiveTab() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderListView::class.java).putExtra("startOnInactive", true)
        val activity = Robolectric.buildActivity(OrderListView::class.java, intent).setup().get()
        // Page 0 is the active tab, so "startOnInactive" set to true must leave the pager on page
        // 1.
        assertEquals(1, activity.findViewById<ViewPager>(R.id.orderListViewPager).currentItem)
    }
}
