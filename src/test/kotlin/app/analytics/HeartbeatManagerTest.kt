package app.analytics

import app.cache.dao.UserSession
import android.os.Looper
import android.os.SystemClock
import app.cache.dao.AppSettings2
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import com.app.tgtg.activities.SplashActivity
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Heartbeat: logging in, or coming to the foreground, sends one HEARTBEAT tracking event a day. */
@RunWith(RobolectricTestRunner::class)
class HeartbeatManagerTest {
    private val backend = Backend()

    @After
    fun stop() {
        backend.stop()
        // The app's session stays in memory after a test: log the user out of it
        UserSession.instance.updateSession()
    }

    private fun waitAWhile(done: () -> Boolean) {
        for (i in 0 until 60) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun loggingInSendsOneHeartbeatADay() {
        backend.startForTheApp()
        AppSettings2.appsettings.edit().remove("heartbeat").commit()
        // Android's calendar (DateUtils) reads the emulated clock: set it to today
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())

        signUpAndLogIn()
        waitAWhile { backend.trackedEvents.isNotEmpty() }
        assertEquals("HEARTBEAT", backend.trackedEvents.single().jsonObject["event_type"]!!.jsonPrimitive.content)

        signUpAndLogIn("bo@example.org")
        waitAWhile { false }
        assertEquals(1, backend.trackedEvents.size)
    }

    @Test
    fun comingToTheForegroundSendsTheDaysHeartbeat() {
        backend.startForTheApp()
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        signUpAndLogIn()
        waitAWhile { backend.trackedEvents.isNotEmpty() }
        // The next day (the stored day of the last heartbeat is gone) the user opens the app.
        AppSettings2.appsettings.edit().remove("heartbeat").commit()
        backend.trackedEvents.clear()

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitAWhile { backend.trackedEvents.isNotEmpty() }
        assertEquals("HEARTBEAT", backend.trackedEvents.single().jsonObject["event_type"]!!.jsonPrimitive.content)
    }
}
