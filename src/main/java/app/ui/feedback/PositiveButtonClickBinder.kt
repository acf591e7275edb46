package app.ui.feedback

import android.view.View
import android.widget.Button
import com.app.tgtg.R
import kotlin.jvm.internal.Ref
import app.util.animateToHiddenAndGone

/**
 * Star click handler that, on its first run, binds the positive button
 * to report the "service" rating.
 */
class PositiveButtonClickBinder(
    private val ratingSheet: OrderRatingBottomSheet,
    private val initialized: Ref.BooleanRef
) : (View) -> Unit {
    override fun invoke(view: View) {
        ratingSheet.handleStarClick(view) {
            // The BooleanRef may be shared, so across all holders this block runs once. Later star
            // clicks skip it.
            if (!initialized.element) {
                initialized.element = true
                val btnPositive = ratingSheet.findViewById<Button>(R.id.btnPositive)!!
                // The event is tracked only from the fade-out callback, after the button is gone.
                btnPositive.animateToHiddenAndGone {
                    ratingSheet.trackEvent(ratingSheet.eventSource, "service")
                }
            }
        }
    }
}
