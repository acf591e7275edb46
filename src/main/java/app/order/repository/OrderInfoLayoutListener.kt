/*
 * Layout listener that acts once, when the order info view has been measured. It removes itself,
 * then animates the bottom sheet from its peek height to the order info height plus the redeemer
 * height. It also stores the order info height as sheetEndOffset and fades the dim view in over
 * 250 ms.
 */
package app.order.repository

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderRedeemer

internal class OrderInfoLayoutListener(private val view: View, private val host: ShowRedeemConsumer<*>): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val bottomSheetBehavior = host.activity.getBottomSheetBehavior()
        val sheetStartOffset = bottomSheetBehavior.peekHeight

        host.activity.run {
            animateBottomSheet(sheetStartOffset,
                findViewById<RelativeLayout>(R.id.orderInfoView).height + host.activity.findViewById<OrderRedeemer>(R.id.orderRedeemer).height
            )
            // ConfirmedLayoutListener later adds the confirmed layout's height to this stored
            // value.
            sheetEndOffset = findViewById<RelativeLayout>(R.id.orderInfoView).height
            findViewById<ImageView>(R.id.dimView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.dimView).animate().alpha(1f).setDuration(250)
        }
    }
}
