/*
 * Runs the delayed part of the first-time logo animation for an IxneLorView. It fades the icon in
 * over 300 ms while the Lottie asset loads, then plays the animation once from its start.
 */
package app.discover.careers

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import kotlinx.android.synthetic.main.discover_how_does_it_work.view.*

class LogoAnimationRunnable(private val ixneLorView: IxneLorView) : Runnable {
    override fun run() {
        // A view property animator starts by itself, so no start() call is needed.
        ixneLorView.animationAppIcon.animate()
                .alpha(1f)
                .setDuration(300)
        LottieCompositionFactory.fromAsset(ixneLorView.context, "logo_animation_how_does_it_work.json")
            .addListener(object: LottieListener<LottieComposition> {
                override fun onResult(result: LottieComposition) {
                    ixneLorView.animationAppIcon.setComposition(result)
                    ixneLorView.animationAppIcon.repeatCount = 0
                    ixneLorView.animationAppIcon.playAnimation()
                    ixneLorView.animationAppIcon.progress = 0F
                }
            })
    }
}
