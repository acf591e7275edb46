/*
 * Starts playback of the owner view's lottieArrow animation each time it runs.
 */
package app.lottie

import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R

internal class ArrowAnimationRunnable(
    private val owner: ShareableMomentView
) : Runnable {
    override fun run() {
        owner.findViewById<LottieAnimationView>(R.id.lottieArrow).playAnimation()
    }
}
