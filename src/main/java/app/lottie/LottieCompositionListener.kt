/*
 * When a Lottie composition finishes loading, sets it on the owner's lottieView and starts
 * playback. It then attaches AnimatorCallbacks whose end consumer is a PresenterResumeListener
 * built from this listener, which also gives that consumer access to the owner view.
 */
package app.lottie

import app.util2.AnimatorCallbacks
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.app.tgtg.R
import com.airbnb.lottie.LottieListener

internal class LottieCompositionListener<T>(
    val owner: ShareableMomentView
) : LottieListener<LottieComposition> {
    override fun onResult(composition: LottieComposition) {
        val view = owner.findViewById<LottieAnimationView>(R.id.lottieView)
        view.setComposition(composition)
        view.playAnimation()
        // Registers the callbacks directly on the view's animator listeners.
        view.addAnimatorListener(
            AnimatorCallbacks().apply {
                endConsumer = PresenterResumeListener(
                    this@LottieCompositionListener
                )
            }
        )
    }
}
