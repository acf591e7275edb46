/*
 * Animates the status card's height. Each frame writes the animated integer into the shared
 * LinearLayout params and forces full width. It then reassigns the params to the CardView, which
 * makes the view lay out again.
 */
package app.order.status

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.app.tgtg.R

class StatusCardHeightListener(
  private val card: OrderStatusView,
  private val layoutParams: LinearLayout.LayoutParams
) : ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
    layoutParams.height =
      valueAnimator.animatedValue as Int
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    card.findViewById<CardView>(R.id.statusCard).layoutParams = layoutParams
  }
}
