/*
 * Makes the bottom sheet hideable and then moves it to the hidden state. Hideable is set first
 * because the behavior does not accept the hidden state otherwise.
 */
package app.order.repository

import com.app.tgtg.activities.orderview.OrderActivity

internal class ExpandBottomSheetRunnable(
    private val activity: OrderActivity
) : Runnable {
    override fun run() {
        activity.bottomsheetBehavior.isHideable = true
        // 5 is the bottom sheet's hidden state
        activity.bottomsheetBehavior.state = 5
    }
}
