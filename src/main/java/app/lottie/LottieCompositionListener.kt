package app.lottie

import app.util2.AnimatorCallbacks
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.app.tgtg.R
import com.airbnb.lottie.LottieListener

/**
 * The callback is added on every result, so each delivered composition adds another listener to
 * the same view.
 */
internal class LottieCompositionListener<T>(
    val owner: ShareableMomentView
) : LottieListener<LottieComposition> {
    override fun onResult(composition: LottieComposition) {
        owner.lottieView.setComposition(composition)
        owner.lottieView.f()
        val view = owner.lottieView
        // Registers the callbacks directly on the view's animator listeners.
        view.q0.p0.o0.add(
            AnimatorCallbacks().apply {
                endConsumer = PresenterResumeListener(
                    this@LottieCompositionListener
                )
            }
        )
    }
}
