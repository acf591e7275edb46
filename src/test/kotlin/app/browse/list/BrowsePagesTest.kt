/*
 * Robolectric tests of the main screen's browse pages against a local backend, each run after
 * sign-up and login. browse opens MainActivity on a tab and settles, and the tests then read rows,
 * labels and map state from the laid-out views. They cover list order, marking a favourite,
 * tapping a map marker, the no-location and server-error states, the radius of a US user's map
 * page, and a favourite change handed back from the item screen.
 */
package app.browse.list

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.browse.item.BrowseListItem
import app.cache.dao.AppSettings2
import app.util2.MainTab
import backend.Backend
import backend.chooseLocationInCopenhagen
import backend.settle
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import backend.textsOf
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.huawei.hms.maps.MapView
import com.huawei.hms.maps.model.LatLng
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class BrowsePagesTest {
    private val backend = Backend().startForTheApp()

    @Before
    fun logIn() {
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * The tab goes in as the DESTINATION extra; settle after setup lets the page finish loading
     * before the caller reads its views.
     */
    private fun browse(tab: MainTab): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("DESTINATION", tab)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle() }
    }

    /**
     * Error titles are read from the parent of the swipe-refresh layout, so the search covers
     * views beside the list as well as inside it.
     */
    private fun listPage(activity: MainActivity) = activity.findViewById<View>(R.id.swipeRefreshLayout).parent as View

    @Test
    fun listPageShowsTheItemsWithinTheRadiusNearestFirst() {
        chooseLocationInCopenhagen()
        val activity = browse(MainTab.LIST)
        val list = activity.findViewById<RecyclerView>(R.id.rvItemList)
        // Three items within the radius; store and item names are checked row by row in the same
        // order.
        assertEquals(listOf("Lunch Bar - Centre", "Green Grocer - Vesterbro", "Corner Bakery - Norrebro"), list.textsOf(R.id.storeName))
        assertEquals(listOf("Lunch bag", "Fruit and vegetable bag", "Bakery bag"), list.textsOf(R.id.itemName))
    }

    @Test
    fun theHeartOnAListRowMakesItsItemAFavourite() {
        chooseLocationInCopenhagen()
        // Child 0 is the first row, the lunch bar, whose item is 1003.
        val heart = browse(MainTab.LIST).findViewById<RecyclerView>(R.id.rvItemList).getChildAt(0).findViewById<ImageView>(R.id.ivFavorite)
        heart.performClick()
        settle()
        // single() relies on the backend holding just the one signed-up user.
        assertEquals(setOf("1003"), backend.users.values.single().favorites)
        // createdFromResId tells which drawable resource the heart now shows.
        assertEquals(R.drawable.ic_icons_heart_active, shadowOf(heart.drawable).createdFromResId)
    }

    @Test
    fun mapPageMarksTheItemsAndATappedMarkerBringsUpTheirList() {
        chooseLocationInCopenhagen()
        val activity = browse(MainTab.MAP)
        // The map fragment sits in a child fragment manager, so the search goes one level down
        // into each fragment.
        val map = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<BrowseMapHuawei>().single()
        val itemList = map.requireView().findViewById<RecyclerView>(R.id.itemList)
        // The item list under the map stays hidden until a marker is tapped.
        assertEquals(View.GONE, itemList.visibility)

        // A tap on the green grocer's marker.
        val point = map.huaweiMap!!.projection.toScreenLocation(LatLng(55.6700, 12.5550))
        val mapView = map.requireView().findViewById<MapView>(R.id.mapviewHuawei)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down then an up at the same point, both at time 0, make a tap on the map view.
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.x.toFloat(), point.y.toFloat(), 0))
        }
        settle()
        assertEquals(View.VISIBLE, itemList.visibility)
        // After the tap, the list under the map shows all three items in list order.
        assertEquals(listOf("Lunch Bar - Centre", "Green Grocer - Vesterbro", "Corner Bakery - Norrebro"), itemList.textsOf(R.id.storeName))
    }

    @Test
    fun listPageAsksToChooseALocationWhenTheDeviceGivesNone() {
        // No place chosen: the app looks for the device's location, which this device doesn't give.
        val activity = browse(MainTab.LIST)
        assertEquals(listOf(activity.getString(R.string.browse_list_error_no_location_selected_title)), listPage(activity).textsOf(R.id.errorTitle))
    }

    @Test
    fun listPageShowsAnErrorWhenTheServerFails() {
        chooseLocationInCopenhagen()
        // Stopping the backend before the activity starts makes the page's first item request
        // fail.
        backend.stop()
        val activity = browse(MainTab.LIST)
        assertEquals(listOf(activity.getString(R.string.generic_err_undefined_error)), listPage(activity).textsOf(R.id.errorTitle))
        // The adapter stays empty when that request fails.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rvItemList).adapter!!.itemCount)
    }

    @Test
    fun googleMapPageOfAUsUserSearchesTheAreaWithinTheChosenRadiusInKilometres() {
        signUpAndLogIn("bo@example.org", country = "US")
        // Written before browse, so the map page built is the one the BrowseMapGoogle lookup below
        // needs.
        AppSettings2.appsettings.edit().putBoolean("_googlePlayAvailable", true).commit()
        chooseLocationInCopenhagen()
        val map = browse(MainTab.MAP).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<BrowseMapGoogle>().single()
        // The radius step the page runs on reload once Google's map is ready (it never gets ready here).
        runBlocking { map.updateRadiusCoroutine() }
        // What "search this area" sends as the radius: the 10 km chosen.
        assertEquals(10.0, map.overlayView!!.getCurrentRadius(), 0.01)
    }

    @Test
    fun aFavouriteMadeOnTheItemScreenOfTheLastListRowIsSetOnThatRowsItem() {
        chooseLocationInCopenhagen()
        val activity = browse(MainTab.LIST)
        val list = activity.findViewById<RecyclerView>(R.id.rvItemList)
        // The adapter's last item, taken before the tap, so the final check reads the same object
        // the row holds.
        val last = (list.adapter as FastItemAdapter<*>).let { it.getItem(it.itemCount - 1) as BrowseListItem }
        // With three rows on the tall screen, the last laid-out child is also the adapter's last
        // item; tapping it starts the item screen for a result.
        tap(list.getChildAt(list.childCount - 1))
        // The item screen, opened from the row, hands back that the user made its item a favourite.
        val itemScreen = shadowOf(activity).nextStartedActivityForResult
        // The result names the item by id with favorite true; the activity has to match that id to
        // the row's item.
        val result = Intent().putExtra("favorite_changed", true).putExtra("itemId", last.item!!.information.itemId).putExtra("favorite", true)
        // receiveResult delivers the result to the activity as if the started screen had finished
        // with RESULT_OK.
        shadowOf(activity).receiveResult(itemScreen.intent, Activity.RESULT_OK, result)
        assertTrue(last.item!!.favorite)
    }
}
