package app.ui.feedback

import android.animation.Animator
import android.view.View
import androidx.core.util.Consumer

/**
 * Animation start consumer that makes the target view visible at zero alpha.
 */
class AnimationStartConsumer(private val view: View) : Consumer<Animator> {
    override fun accept(animator: Animator) {
        // Alpha is set before VISIBLE so the view never shows a frame at full opacity.
        view.alpha = 0f
        view.visibility = View.VISIBLE
    }
}
