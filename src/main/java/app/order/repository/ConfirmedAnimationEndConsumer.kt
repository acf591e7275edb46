/*
 * Runs when the first part of the confirmed animation ends. It limits the animation view to
 * progress 0.6 to 1 and replays that range endlessly, since a repeatCount of -1 means infinite.
 */
package app.order.repository

import android.animation.Animator
import androidx.core.util.Consumer
import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R

internal class ConfirmedAnimationEndConsumer<T : Any?>(
    private val lottieView: LottieAnimationView
) : Consumer<Animator> {
    override fun accept(t: Animator) {
        lottieView.findViewById<LottieAnimationView>(R.id.animationView).run {
            setMinAndMaxProgress(0.6f, 1f)
            repeatCount = -1
            playAnimation()
        }
    }
}
