/*
 * Adapts Animation.AnimationListener to optional lambdas: each listener callback passes the
 * animation to the matching nullable property, and callers may reassign those properties after
 * construction.
 */
package app.util2

import android.view.animation.Animation

class AnimationCallbacks(
  startAction: ((Animation) -> Unit)? = null,
  endAction: ((Animation) -> Unit)? = null,
  repeatAction: ((Animation) -> Unit)? = null,
) :
  Animation.AnimationListener {

  var repeatAction: ((Animation) -> Unit)? = null
  var startAction: ((Animation) -> Unit)? = null
  var endAction: ((Animation) -> Unit)? = null

  override fun onAnimationEnd(animation: Animation) {
    endAction?.invoke(animation)
    // The end action is cleared after it runs, so it fires at most once unless it is assigned
    // again.
    endAction = null
  }

  override fun onAnimationRepeat(animation: Animation) {
    repeatAction?.invoke(animation)
  }

  override fun onAnimationStart(animation: Animation) {
    startAction?.invoke(animation)
  }

  init {
    this.startAction = startAction
    this.endAction = endAction
    // the repeat callback is taken from the constructor as well
    this.repeatAction = repeatAction
  }
}
