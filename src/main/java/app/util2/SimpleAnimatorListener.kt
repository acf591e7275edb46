package app.util2

import android.animation.Animator

/**
 * Animator listener whose callbacks are optional lambdas; an unset lambda makes its event a no-op.
 */
class SimpleAnimatorListener : Animator.AnimatorListener {
    var onStart: (() -> Unit)? = null
    var onEnd: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null
    var onRepeat: (() -> Unit)? = null

    override fun onAnimationStart(animation: Animator) {
        onStart?.invoke()
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        onCancel?.invoke()
    }

    override fun onAnimationRepeat(animation: Animator) {
        onRepeat?.invoke()
    }
}
