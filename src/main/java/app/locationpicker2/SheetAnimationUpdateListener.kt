/*
 * Sets the sheet's peek height to each animated Int value; sheetBehavior must be non-null.
 */
package app.locationpicker2

import android.animation.ValueAnimator

class SheetAnimationUpdateListener(val fragment:LocationPickerFragment) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        fragment.sheetBehavior!!.peekHeight = animation.animatedValue as Int
    }
}
