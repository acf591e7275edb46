package app.analytics

import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.app.tgtg.activities.access.LandingChooserActivity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Analytics events: the landing screen reports Core_Landing_Presented, which reaches the product
 * analytics SDK (Amplitude keeps it in its own event store until it uploads).
 */
@RunWith(RobolectricTestRunner::class)
class EventTrackingManagerTest {
    /** The SDK's event store: the one it opened when an application of this JVM first started it (once a process on a device). */
    private fun storedEvents(): List<String> {
        val store = AmplitudeClient::class.java.getDeclaredField("dbHelper").apply { isAccessible = true }.get(Amplitude.getInstance()) as SQLiteOpenHelper?
            ?: return emptyList()
        store.readableDatabase.rawQuery("SELECT event FROM events", null).use { c ->
            return generateSequence { if (c.moveToNext()) JSONObject(c.getString(0)).getString("event_type") else null }.toList()
        }
    }

    @Test
    fun theLandingScreenReportsThatItWasPresented() {
        // The application started the SDK; it is kept offline here
        Amplitude.getInstance().setOffline(true)
        Robolectric.buildActivity(LandingChooserActivity::class.java).setup()

        for (i in 0 until 60) {
            shadowOf(Looper.getMainLooper()).idle()
            if ("Core_Landing_Presented" in storedEvents()) break
            Thread.sleep(50)
        }
        assertTrue(storedEvents().toString(), "Core_Landing_Presented" in storedEvents())
    }
}
