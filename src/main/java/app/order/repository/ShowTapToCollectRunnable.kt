/*
 * Fades the tap-to-collect view in over 250 ms while fading the dim view out over 150 ms. Once the
 * dim fade ends, the dim view is set to GONE, so it no longer takes part in layout or receives
 * touches.
 */
package app.order.repository

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.util.Consumer
import app.util2.AnimatorCallbacks
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import java.util.Objects

internal class ShowTapToCollectRunnable(
    private val activity: OrderActivity
) : Runnable {
    override fun run() {
        activity.findViewById<LinearLayout>(R.id.tapToCollectView).run {
            // Alpha is set to 0 before VISIBLE, so the view does not flash at full opacity before
            // the fade.
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).setDuration(250).start()
            activity.findViewById<ImageView>(R.id.dimView).animate().alpha(0f).setDuration(150).setListener(
                AnimatorCallbacks().also { callbacks ->
                    callbacks.endConsumer = Consumer<Animator> {
                        activity.findViewById<ImageView>(R.id.dimView).visibility = View.GONE
                        Objects.requireNonNull(activity)
                    }
                }
            ).start()
        }
    }
}
