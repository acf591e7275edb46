package backend

import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets the main looper and the IO threads run until [done] holds (a backend answer arrived, a screen changed). */
fun waitUntil(seconds: Int = 15, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("not reached within ${seconds}s; last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}")
        Thread.sleep(20)
    }
}

/** A user's tap: time passes first, as the app drops taps closer than a second to the previous one. */
fun tap(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The popup the app showed last (confirm popups are PopupWindows). */
fun latestPopup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
