/*
 * Starts the given translate animation on the order bottom sheet; unlike BottomSheetSlideRunnable,
 * it does not record the sheet's height.
 */
package app.order.repository

import android.view.animation.TranslateAnimation
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity

internal class ShowBottomSheetRunnable(
    private val activity: OrderActivity,
    private val animation: TranslateAnimation
) : Runnable {
    override fun run() {
        activity.findViewById<CoordinatorLayout>(R.id.orderBottomSheet).startAnimation(animation)
    }
}
