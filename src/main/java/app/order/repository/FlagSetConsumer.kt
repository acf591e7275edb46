/*
 * When handed an animator, marks the order activity's tooltip as showing by setting its
 * tooltipShowing flag to true.
 */
package app.order.repository

import android.animation.Animator
import androidx.core.util.Consumer
import com.app.tgtg.activities.orderview.OrderActivity

internal class FlagSetConsumer<T>(private val activity: OrderActivity) : Consumer<T> {
    override fun accept(t: T) {
        val animator = t as Animator
        activity.tooltipShowing = true
    }
}
