/*
 * Collapses the rating card in two stages. The would-buy-again row fades out first. The card then
 * shrinks from its current height to 114 dp plus the combined heights of the store name, collected
 * info and title texts.
 */
package app.discover.careers

import android.animation.ValueAnimator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util2.ItemViewUtils.dpToPx
import com.app.tgtg.R

class CollapseCardRunnable(private val host: DiscoverRatingView) : java.lang.Runnable {
    override fun run() {
        val alphaAnimator = host.findViewById<RelativeLayout>(R.id.wouldBuyAgainLayout).animate().alpha(0f)
        alphaAnimator.duration = 350

        // Heights are read when run() executes, so the views must already be measured; views that
        // have not been laid out report 0.
        val originalHeight: Int = host.findViewById<CardView>(R.id.cardView).height
        val infoStoreHeight = host.findViewById<TextView>(R.id.storeName).height
        val infoCollectedDateHeight = host.findViewById<TextView>(R.id.collectedInfo).height + infoStoreHeight
        // The heights add up; for example title 40 + collected info 30 + store name 50 = 120 px,
        // so the target height is dpToPx(114) + 120.
        val infoCollectedByUserHeight = host.findViewById<TextView>(R.id.title).height + infoCollectedDateHeight

        val valueAnimator = ValueAnimator.ofInt(originalHeight, dpToPx(114) + infoCollectedByUserHeight)

        valueAnimator.addUpdateListener {
            val resizedLayoutParams = host.findViewById<CardView>(R.id.cardView).layoutParams
            resizedLayoutParams.height = it.animatedValue as Int
            host.findViewById<CardView>(R.id.cardView).requestLayout()
        }
        // The 500 ms delay lets the 350 ms fade finish before the height starts to shrink.
        valueAnimator.startDelay = 500
        valueAnimator.duration = 500
        valueAnimator.start()
    }
}
