/*
 * Copies the animator's current value into the Google location picker overlay on each update,
 * flags the animation as started and asks the overlay to redraw.
 */
package app.ui.feedback

import android.animation.ValueAnimator
import app.ui.helpers.ViewStringHelpers
import com.app.tgtg.customview.LocationpickerOverlayGoogle

/**
 * Animation update listener that feeds the animated value to
 * [LocationpickerOverlayGoogle].
 */
class GoogleOverlayAnimatorListener(
    private val overlay: LocationpickerOverlayGoogle,
    private val animator: ValueAnimator
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Reads from the animator passed at construction rather than the callback argument; the
        // cast means that animator must produce Float values.
        overlay.animationProgress = ViewStringHelpers.getAnimatedValueNonNull(animator, "animator", "null cannot be cast to non-null type kotlin.Float") as Float
        overlay.animationStarted = true
        overlay.invalidate()
    }
}
