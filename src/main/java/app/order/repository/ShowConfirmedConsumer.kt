/*
 * After an animator ends, switches the order screen to its confirmed state. The close icon is
 * wired to fade out the dim view, the redeemer is removed from layout, and the confirmed layout
 * fades in. ConfirmedLayoutListener then waits for the confirmed layout's measured height to size
 * the sheet. A CloseDelayRunnable is also scheduled.
 */
package app.order.repository

import android.animation.Animator
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.util.Consumer
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.activities.orderview.OrderRedeemer

internal class ShowConfirmedConsumer<T: Any?>(
    val activity: OrderActivity
) : Consumer<Animator> {
    override fun accept(t: Animator) {
        activity.run {
            findViewById<ImageView>(R.id.imClose).setFilteredOnClickListener(CloseClick(this@ShowConfirmedConsumer))
            findViewById<OrderRedeemer>(R.id.orderRedeemer).visibility = View.GONE
            findViewById<LinearLayout>(R.id.collectionConfirmedLayout).run {
                // Alpha is set to 0 before the view becomes visible, so the fade-in starts fully
                // transparent.
                alpha = 0f
                visibility = View.VISIBLE
                animate().alpha(1f).setDuration(250).start()
                // The same layout serves as both the observed view and the view whose height the
                // listener reads.
                viewTreeObserver.addOnGlobalLayoutListener(ConfirmedLayoutListener(this@run, this@run, this@ShowConfirmedConsumer))
            }
            // Auto-close after three minutes; the posted runnable is removed when the window goes away.
            val closeHandler = Handler()
            val closeRunnable = CloseDelayRunnable(this@ShowConfirmedConsumer)
            closeHandler.postDelayed(closeRunnable, 180000L)
            window.decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    closeHandler.removeCallbacks(closeRunnable)
                    // The listener removes itself, so the cleanup runs on the first detach only.
                    v.removeOnAttachStateChangeListener(this)
                }
            })
        }
    }
}
