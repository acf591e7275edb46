package com.app.tgtg.activities.locationpicker

import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.model.remote.mapService.Locations
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Pick a location: searching a place lists the backend's matches; choosing one and confirming stores it
 * as the selected location (with the radius) and names its city, then the picker closes.
 */
@RunWith(RobolectricTestRunner::class)
class LocationPickerActivityTest {
    private val backend = Backend()

    @After
    fun stop() {
        backend.stop()
        // The app's session stays in memory after a test: log the user out of it
        UserSession.instance.updateSession()
    }

    @Test
    fun aSearchedPlaceBecomesTheSelectedLocation() {
        backend.startForTheApp()
        signUpAndLogIn()
        val activity = Robolectric.buildActivity(LocationPickerActivity::class.java).setup().get()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val search = activity.findViewById<EditText>(R.id.searchField)
        // The user taps into the search field
        search.clearFocus()
        search.requestFocus()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        search.setText("norrebro")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val results = activity.findViewById<ListView>(R.id.locationList)
        waitUntil { (results.adapter?.count ?: 0) > 0 }
        assertEquals("Norrebrogade 10, 2200 Copenhagen", (results.adapter.getItem(0) as Locations).displayName)

        // Buttons take one click a second (on the clock since boot)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        results.performItemClick(results.adapter.getView(0, null, results), 0, 0)
        // The map's camera animation to the place ends
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<android.view.View>(R.id.btnUseMarkedLocation).performClick()
        waitUntil { AppSettings2.usersettings.getString(UserSession.instance.userData.userId + "_yourlocation", null) != null }

        assertTrue(activity.isFinishing)
        assertEquals("Selected location", AppSettings2.selectedLocation)
        assertEquals(55.6880, AppSettings2.selectedLatitude, 1e-6)
        assertEquals(12.5570, AppSettings2.selectedLongitude, 1e-6)
        assertEquals(10.0, AppSettings2.radius, 1e-6)
        assertEquals("Copenhagen", AppSettings2.usersettings.getString(UserSession.instance.userData.userId + "_yourlocation", null))
    }
}
