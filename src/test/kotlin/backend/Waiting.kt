package backend

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import android.animation.ValueAnimator
import java.time.Duration

/** Runs the main looper (and lets the app's IO threads and the backend work) until the condition holds. */
fun waitUntil(timeoutMillis: Long = 30000, seen: () -> Any? = { null }, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    animationsOff()
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting; seen: ${seen()}" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/** The user's pause before a tap: the app's click throttle takes one tap a second, and the clock here starts near 0. */
fun pause() = animationsOff().let { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) }

/** Animations off (a device setting): they end at once instead of drawing every frame of a slow test run. */
private fun animationsOff() {
    ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
}

/** Waits for what the backend receives, without running the main looper (the screen keeps animating meanwhile). */
fun sleepUntil(timeoutMillis: Long = 30000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for the backend" }
        Thread.sleep(50)
    }
}
