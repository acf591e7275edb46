/*
 * Forwards an animator callback to the presenter reached through its owning listener, asking it to
 * show the shareable image.
 */
package app.lottie

import android.animation.Animator
import androidx.core.util.Consumer

internal class PresenterResumeListener(val owner: LottieCompositionListener<*>) : Consumer<Animator> {
    override fun accept(animation: Animator) {
        owner.owner.presenter.showShareableImage()
    }
}
