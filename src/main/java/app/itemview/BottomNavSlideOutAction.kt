/*
 * Runs as the end action of the bottom bar's slide-down in FomoHideConsumer, and only when
 * animateIn is true it switches the item screen to its closed state. The bottom bar slides back up
 * over one second while the cover images dim and the status labels fade. The status label's
 * shorter fade ends in StatusClosedConsumer, which relabels it and fades it back in.
 */
package app.itemview

import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.AnimatorCallbacks
import com.app.tgtg.R

class BottomNavSlideOutAction(
    private val fragment: ItemView,
    private val animateIn: Boolean
) : (Animation) -> Unit {

    override fun invoke(animation: Animation) {
        if (animateIn) {
            fragment.presenter.onPriceClicked()
            // The bar starts 1.5 bar heights below its resting place, which is where
            // FomoHideConsumer left it, so a 100 px bar starts 150 px down and ends at 0.
            val animation = TranslateAnimation(0f, 0f, (fragment.findViewById<LinearLayout>(R.id.bottomNav).height * 1.5).toFloat(), 0f)
            animation.duration = 1000
            animation.fillAfter = true
            fragment.findViewById<LinearLayout>(R.id.bottomNav).startAnimation(animation)
            fragment.findViewById<ImageView>(R.id.coverImage).animate().alpha(0.4f).setDuration(1000).start()
            fragment.findViewById<ImageView>(R.id.coverImageGradient).animate().alpha(0.4f).setDuration(1000).start()
            fragment.findViewById<TextView>(R.id.bottomStatus).animate().alpha(0f).setDuration(1000).start()
            fragment.findViewById<TextView>(R.id.status).animate().alpha(0f).setDuration(500L)
                .setListener(AnimatorCallbacks().also { callbacks ->
                    callbacks.endConsumer = StatusClosedConsumer(fragment)
                })
                .start()
            fragment.findViewById<TextView>(R.id.bottomStatus).animate().alpha(0f).setDuration(1000).start()
            fragment.findViewById<Button>(R.id.btnPositive).text = fragment.context.getText(R.string.store_item_label_window_closed)
        }
    }

}
