/*
 * When handed an animator, switches the order activity to its redeem view. It hides the
 * tap-to-collect prompt, shows the tail of the order id, and fades the order info and redeemer in
 * over 250 ms. The close button and the big order id each get an OrderFadeHandler, tagged 0 and 1,
 * that holds this consumer. Last, it attaches a global layout listener to the redeemer and passes
 * it this consumer.
 */
package app.order.repository

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.util.Consumer
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.activities.orderview.OrderRedeemer
import unnamed.OrderFadeHandler
import app.util.setFilteredOnClickListener

internal class ShowRedeemConsumer<T>(@JvmField val activity: OrderActivity, @JvmField val orderId: String) : Consumer<T> {
    override fun accept(t: T) {
        val animator = t as Animator
        val imClose = activity.findViewById<ImageView>(R.id.imClose)
        imClose.setFilteredOnClickListener(OrderFadeHandler(0, this))
        (activity.findViewById<TextView>(R.id.bigOrderIdRedeem)).setFilteredOnClickListener(OrderFadeHandler(1, this))
        activity.findViewById<LinearLayout>(R.id.tapToCollectView).visibility = View.GONE
        // Only the last four characters of the order id are shown
        activity.findViewById<TextView>(R.id.bigOrderIdRedeem).text = if (orderId.length > 4) orderId.substring(orderId.length - 4) else orderId
        // Alpha is set to 0 before the view becomes visible, so it does not show fully opaque
        // before the fade starts.
        activity.findViewById<RelativeLayout>(R.id.orderInfoView).apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).setDuration(250L).start()
        }
        activity.findViewById<OrderRedeemer>(R.id.orderRedeemer).apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).setDuration(250L).start()
        }
        activity.findViewById<OrderRedeemer>(R.id.orderRedeemer).viewTreeObserver.addOnGlobalLayoutListener(
            OrderInfoLayoutListener(
                activity.findViewById<OrderRedeemer>(R.id.orderRedeemer),
                this
            )
        )
    }
}
