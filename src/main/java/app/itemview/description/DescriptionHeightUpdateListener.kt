/*
 * Applies each Int value of the description expand animator as the TextView's pixel height and
 * logs it under the DescriptionModuleView tag.
 */
package app.itemview.description

import android.animation.ValueAnimator
import android.util.Log
import android.widget.TextView

class DescriptionHeightUpdateListener(
    private val textView: TextView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        textView.height = animation.animatedValue as Int

        Log.d("DescriptionModuleView", "Height: ${animation.animatedValue as Int}")
    }

}
