/*
 * Drives a view's uniform scale from a ValueAnimator, setting scaleX and scaleY to the same
 * animated value on each frame. The animated value must be a Float. Kinds 0 and 1 behave
 * identically, and any other kind throws NullPointerException.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View

// Scales the view uniformly with the animated value
class ScaleAnimatorListener(@JvmField val kind: Int, @JvmField val view: Any) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw NullPointerException()
            }
            (this.view as View).scaleX = animation.animatedValue as Float
            (this.view as View).scaleY = animation.animatedValue as Float
        } else {
            (this.view as View).scaleX = animation.animatedValue as Float
            (this.view as View).scaleY = animation.animatedValue as Float
        }
    }
}
