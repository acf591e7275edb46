/*
 * Sets the FOMO banner's height to each Int value from the collapse animator, and requestLayout
 * makes the changed layoutParams take effect.
 */
package app.itemview

import android.animation.ValueAnimator
import android.widget.RelativeLayout
import com.app.tgtg.R

class FomoHeightUpdateListener(
    private val fragment: ItemView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        fragment.findViewById<RelativeLayout>(R.id.fomoLayout).layoutParams.height = animator.animatedValue as Int
        fragment.findViewById<RelativeLayout>(R.id.fomoLayout).requestLayout()
    }
}
