/*
 * Drives the rating card's height from an integer ValueAnimator: each frame writes the animated
 * value into the CardView's layout height and requests a new layout.
 */
package app.order.status

import android.animation.ValueAnimator
import androidx.cardview.widget.CardView
import com.app.tgtg.R

class CardLayoutHeightListener(private val card: OrderRatingView) :
  ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
    card.findViewById<CardView>(R.id.cardView).layoutParams.height =
      valueAnimator.animatedValue as Int
    card.findViewById<CardView>(R.id.cardView).requestLayout()
  }
}
