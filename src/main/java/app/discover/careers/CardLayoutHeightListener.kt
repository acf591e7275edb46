/*
 * Drives the rating card's height from a running integer ValueAnimator: each frame copies the
 * animated value into the cardView layout params and requests a new layout.
 */
package app.discover.careers

import android.animation.ValueAnimator
import androidx.cardview.widget.CardView
import com.app.tgtg.R

class CardLayoutHeightListener(private val host: DiscoverRatingView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val resizedLayoutParams = host.findViewById<CardView>(R.id.cardView).layoutParams
        resizedLayoutParams.height = animation.animatedValue as Int
        host.findViewById<CardView>(R.id.cardView).requestLayout()
    }
}
