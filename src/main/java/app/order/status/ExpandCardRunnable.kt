/*
 * Resizes the rating card. It fades the would-buy-again layout out over 350 ms. It also animates
 * the CardView's height over 500 ms, after a 500 ms start delay, from its current height to a
 * computed target. The update listener repeats what CardLayoutHeightListener does.
 */
package app.order.status

import android.animation.ValueAnimator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util2.ItemViewUtils
import com.app.tgtg.R

class ExpandCardRunnable(private val card: OrderRatingView) : Runnable {
  override fun run() {
    val wouldBuyAgainTranslationAnimator =
      card.findViewById<RelativeLayout>(R.id.wouldBuyAgainLayout).animate().alpha(0f)
    wouldBuyAgainTranslationAnimator.setDuration(350)

    val startValue = card.findViewById<CardView>(R.id.cardView).height
    // The target is the card name height plus the title height plus 114 dp, converted to pixels by
    // ItemViewUtils.dpToPx.
    val endValue = card.findViewById<TextView>(R.id.cardName).height +
      card.findViewById<TextView>(R.id.title).height + ItemViewUtils.dpToPx(114)

    val cardAnimator = ValueAnimator.ofInt(startValue, endValue)
    cardAnimator.addUpdateListener { animation ->
      card.findViewById<CardView>(R.id.cardView).layoutParams.height = animation.animatedValue as Int
      card.findViewById<CardView>(R.id.cardView).requestLayout()
    }
    cardAnimator.startDelay = 500
    cardAnimator.duration = 500
    cardAnimator.start()
  }
}
