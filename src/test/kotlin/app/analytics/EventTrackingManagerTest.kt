package app.analytics

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import com.amplitude.api.Amplitude
import com.app.tgtg.activities.access.LandingChooserActivity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Analytics events: the landing screen reports Core_Landing_Presented, which reaches the product
 * analytics SDK (Amplitude keeps it in its own event store until it uploads).
 */
@RunWith(RobolectricTestRunner::class)
class EventTrackingManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun storedEvents(): List<String> {
        val file = app.getDatabasePath("com.amplitude.api")
        if (!file.exists()) return emptyList()
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT event FROM events", null).use { c ->
                return generateSequence { if (c.moveToNext()) JSONObject(c.getString(0)).getString("event_type") else null }.toList()
            }
        }
    }

    @Test
    fun theLandingScreenReportsThatItWasPresented() {
        // The SDK as a device build configures it, kept offline here
        Amplitude.getInstance().initialize(app, "key").setOffline(true)
        Robolectric.buildActivity(LandingChooserActivity::class.java).setup()

        for (i in 0 until 60) {
            shadowOf(Looper.getMainLooper()).idle()
            if ("Core_Landing_Presented" in storedEvents()) break
            Thread.sleep(50)
        }
        assertTrue(storedEvents().toString(), "Core_Landing_Presented" in storedEvents())
    }
}
