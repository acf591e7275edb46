/*
 * Runs WeCareActivity against a local Backend that the field initializer starts for the app, so
 * each test gets a fresh one, which @After stops. The tests sign up and set a location, either
 * directly or through the Discover tab. They then build the activity, or reach it from its
 * Discover card, and read the PagedListAdapter's items and laid-out rows. The settle here also
 * sleeps the test thread between looper idles, giving work on other threads time to deliver its
 * results to the main thread.
 */
package com.app.tgtg.activities.wecare

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.dao.AppSettings2
import app.discover.bucket.WeCareRow
import app.paging.PagedListAdapter
import backend.Backend
import backend.chooseLocationInCopenhagen
import backend.discoverRow
import backend.openDiscoverTab
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import com.app.tgtg.R
import com.app.tgtg.activities.storeview.StoreViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WeCareActivityTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(30) }

    @Test
    fun listsTheWeCareStoresNearTheChosenPlaceAndOpensOne() {
        signUpAndLogIn()
        AppSettings2.selectedLocation = "Selected location"
        AppSettings2.saveSelectedLocation(55.6761, 12.5683)

        val activity = Robolectric.buildActivity(WeCareActivity::class.java).setup().get()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.itemList)
        val adapter = list.adapter as PagedListAdapter
        // Only item 1002 is expected from the backend near these coordinates.
        assertEquals(listOf("1002"), adapter.items.map { it.information.itemId })
        assertEquals(View.VISIBLE, list.visibility)

        // The first visit explains We Care in a popup; closing it shows the banner instead.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<Button>(R.id.btnPositive).performClick()
        settle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.readMoreBanner).visibility)

        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StoreViewActivity::class.java.name, next.component!!.className)
        // The started intent carries the row's store id and a we_care flag set to true.
        assertEquals("102", next.getStringExtra("store_id"))
        assertTrue(next.getBooleanExtra("we_care", false))
    }

    @Test
    fun theDiscoverCardOpensTheListWhoseRowsShowTheStoreAndItsDistance() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        val main = openDiscoverTab()
        tap(main.discoverRow(WeCareRow::class.java)!!)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(WeCareActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(WeCareActivity::class.java, intent).setup().get()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.itemList)
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Both texts lie within the row's width.
        fun left(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[0]
        for (id in listOf(R.id.weCareStoreName, R.id.weCareDistance)) {
            val text = row.findViewById<TextView>(id)
            val x = left(text) - left(row)
            // The message carries the text and its offset, so a failure shows which view
            // overflowed and where.
            assertTrue("${text.text} at x=$x", text.width > 0 && x >= 0 && x + text.width <= row.width)
        }
        assertEquals("Green Grocer - Vesterbro", row.findViewById<TextView>(R.id.weCareStoreName).text.toString())
    }

    @Test
    fun anExpiredSessionIsRenewedAndTheListStillLoads() {
        // A negative lifetime makes the token issued at sign-up already expired. Restoring 60 * 60
        // * 1000 ms (one hour) before the activity loads lets the renewed token stay valid for the
        // list request.
        backend.accessTokenLifetimeMillis = -1
        signUpAndLogIn()
        backend.accessTokenLifetimeMillis = 60 * 60 * 1000L
        AppSettings2.selectedLocation = "Selected location"
        AppSettings2.saveSelectedLocation(55.6761, 12.5683)

        val activity = Robolectric.buildActivity(WeCareActivity::class.java).setup().get()
        settle()
        val adapter = activity.findViewById<RecyclerView>(R.id.itemList).adapter as PagedListAdapter
        // Getting the same item as the first test shows that the renewed session still reached the
        // list request.
        assertEquals(listOf("1002"), adapter.items.map { it.information.itemId })
    }
}
