/*
 * Writes each animated integer into the host sheet's peek height, so sheetBehavior must be
 * non-null while it runs.
 */
package app.location.picker

import android.animation.ValueAnimator

class SheetAnimatorListener(private val host: LocationPickerView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        host.sheetBehavior!!.peekHeight = animation.animatedValue as Int
    }
}
