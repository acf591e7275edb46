/*
 * Adapts Animator.AnimatorListener to optional Consumer objects: each listener callback passes the
 * animator to the matching mutable property and skips null ones, while the constructor arguments
 * only seed those properties.
 */
package app.util2

import android.animation.Animator
import androidx.core.util.Consumer

class AnimatorCallbacks(
  startConsumer: Consumer<Animator>? = null,
  endConsumer: Consumer<Animator>? = null,
  cancelConsumer: Consumer<Animator>? = null,
  repeatConsumer: Consumer<Animator>? = null
) : Animator.AnimatorListener {
  var startConsumer: Consumer<Animator>? = null
  var endConsumer: Consumer<Animator>? = null
  var cancelConsumer: Consumer<Animator>? = null
  var repeatConsumer: Consumer<Animator>? = null

  init {
    // the consumers are taken from the constructor
    this.startConsumer = startConsumer
    this.endConsumer = endConsumer
    this.cancelConsumer = cancelConsumer
    this.repeatConsumer = repeatConsumer
  }

  override fun onAnimationCancel(animation: Animator) {
    cancelConsumer?.accept(animation)
  }

  override fun onAnimationEnd(animation: Animator) {
    endConsumer?.accept(animation)
    // Because the end consumer is cleared after its first call, later ends of a reused animator
    // reach nothing until a new consumer is set.
    endConsumer = null
  }

  override fun onAnimationRepeat(animation: Animator) {
    repeatConsumer?.accept(animation)
  }

  override fun onAnimationStart(animation: Animator) {
    startConsumer?.accept(animation)
  }
}
