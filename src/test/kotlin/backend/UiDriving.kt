package backend

import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A user's tap: time passes first, as the app drops taps closer than a second to the previous one. */
fun tap(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The popup the app showed last (confirm popups are PopupWindows). */
fun latestPopup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
