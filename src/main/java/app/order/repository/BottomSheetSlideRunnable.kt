/*
 * Starts the given slide animation on the order bottom sheet, then stores the sheet's current
 * height as the activity's sheetStartOffset, which ApplyPaddingRunnable later reads as bottom
 * padding.
 */
package app.order.repository

import android.view.animation.TranslateAnimation
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity

internal class BottomSheetSlideRunnable(
    private val activity: OrderActivity,
    private val animation: TranslateAnimation
) : Runnable {
    override fun run() {
        activity.findViewById<CoordinatorLayout>(R.id.orderBottomSheet).startAnimation(animation)
        activity.sheetStartOffset = activity.findViewById<CoordinatorLayout>(R.id.orderBottomSheet).height
    }
}
