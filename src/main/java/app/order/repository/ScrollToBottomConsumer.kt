/*
 * When the animator ends, animates the bottom sheet from its peek height at that moment to 92 dp,
 * converted to pixels by ItemViewUtils.dpToPx.
 */
package app.order.repository

import android.animation.Animator
import androidx.core.util.Consumer
import app.util2.ItemViewUtils
import com.app.tgtg.activities.orderview.OrderActivity

internal class ScrollToBottomConsumer(
    private val activity: OrderActivity
) : Consumer<Animator> {
    override fun accept(t: Animator) {
        with(activity.getBottomSheetBehavior()) {
            activity.animateBottomSheet(peekHeight, ItemViewUtils.dpToPx(92))
        }
    }
}
