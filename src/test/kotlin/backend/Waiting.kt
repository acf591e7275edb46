package backend

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper (and lets the app's IO threads and the backend work) until the condition holds. */
fun waitUntil(timeoutMillis: Long = 30000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/** The user's pause before a tap: the app's click throttle takes one tap a second, and the clock here starts near 0. */
fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
