/*
 * Acts as a Consumer handed an Animator and reveals the post-low-rating state. It shows the
 * low-rating helper text, the star views, the post title and a negative button, each fading to
 * full opacity over 500 ms.
 */
package app.order.status

import android.animation.Animator
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.util.Consumer
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import app.util.setFilteredOnClickListener

class RatingHelperRevealConsumer<T>(private val card: OrderRatingView) : Consumer<T> {
  override fun accept(t: T) {
    // The cast throws ClassCastException unless the value is an Animator; the value is not used
    // otherwise.
    t as Animator
    val duration = 500

    val ratingHelperText = card.findViewById<TextView>(R.id.ratingHelperText)
    ratingHelperText.alpha = 0f
    ratingHelperText.visibility = View.VISIBLE
    ratingHelperText.text = ratingHelperText.context
      .getText(R.string.order_rating_overall_helptext_post_low_rating)
    ratingHelperText.animate().alpha(1f).setDuration(duration.toLong())
    for (v in card.starViews) {
      v.animate().alpha(1f).setDuration(duration.toLong())
    }

    card.findViewById<TextView>(R.id.titlePost).animate().alpha(1f).setDuration(duration.toLong())

    val btnNegative = card.findViewById<Button>(R.id.btnNegative)
    btnNegative.alpha = 0f
    btnNegative.visibility = View.VISIBLE
    // The click handler casts the button's context to OrderActivity to reach openContactUs.
    btnNegative.setFilteredOnClickListener { (btnNegative.context as OrderActivity).openContactUs() }
    btnNegative.animate().alpha(1f).setDuration(duration.toLong())
  }
}
