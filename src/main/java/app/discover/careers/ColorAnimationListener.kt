/*
 * Used as an animator update callback to tint the share container, mixing white with
 * background_blue by the animated fraction. For example, 0.5 gives an even mix of the two.
 */
package app.discover.careers

import androidx.core.graphics.ColorUtils

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tgtg.R

class ColorAnimationListener(private val carousel: ShareableMomentView): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(colorAnimator: ValueAnimator) {
        // The animator must produce Float values, or this cast throws.
        val animatedValue = colorAnimator.animatedValue as Float
        carousel.findViewById<ConstraintLayout>(R.id.shareContainer).setBackgroundColor(ColorUtils.blendARGB(
            carousel.resources.getColor(android.R.color.white),
            carousel.resources.getColor(R.color.background_blue),
            animatedValue))
    }
}
