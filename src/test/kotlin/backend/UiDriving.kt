package backend

import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import app.ui.feedback.OrderRatingBottomSheet
import com.app.tgtg.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A user's tap: time passes first, as the app drops taps closer than a second to the previous one. */
fun tap(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The popup the app showed last (confirm popups are PopupWindows). */
fun latestPopup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

/** Three stars on an order's rating card, then Submit: the rating sheet opens. */
fun rateThreeStars(card: View): OrderRatingBottomSheet {
    pause()
    card.findViewById<View>(R.id.starThree).performClick()
    pause()
    card.findViewById<View>(R.id.btnSubmit).performClick()
    pause()
    return ShadowDialog.getLatestDialog() as OrderRatingBottomSheet
}
