package unnamed

import android.view.View
import android.view.animation.Animation
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity

/**
 * Start (kind 0) and end (kind 1) action of the order sheet's slide-in. The start shows the sheet;
 * the end clears the finished animation from it, leaving the sheet where its layout puts it.
 */
class OrderAnimationAction(private val kind: Int, private val activity: OrderActivity) : (Animation) -> Unit {
    override fun invoke(animation: Animation) {
        val sheet = activity.findViewById<CoordinatorLayout>(R.id.orderBottomSheet)
        if (kind == 0) {
            sheet.visibility = View.VISIBLE
        } else {
            sheet.clearAnimation()
        }
    }
}
