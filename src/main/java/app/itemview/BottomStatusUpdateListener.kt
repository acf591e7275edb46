/*
 * Moves the bottom status label vertically to each animated value, reading the animator passed at
 * construction, whose values must be Floats.
 */
package app.itemview

import android.animation.ValueAnimator
import android.widget.TextView
import com.app.tgtg.R

class BottomStatusUpdateListener(
    private val fragment: ItemView,
    private val animator: ValueAnimator
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        fragment.findViewById<TextView>(R.id.bottomStatus).translationY = animator.animatedValue as Float
    }

}
