/*
 * A function object for animation callbacks that ignores the animation.
 */
package app.itemview

import android.view.animation.Animation

object NoOpAnimationListener : (Animation) -> Unit {
    override fun invoke(animation: Animation) {

    }
}
