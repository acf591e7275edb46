/*
 * Receives the logo composition when no first-time animation is pending. It starts playback and
 * then sets progress to 1, which leaves the icon on its final frame.
 */
package app.discover.careers

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import kotlinx.android.synthetic.main.discover_how_does_it_work.view.*

class LogoCompositionListener<T>(private val ixneLorView: IxneLorView) : LottieListener<LottieComposition> {
    override fun onResult(result: LottieComposition) {
        ixneLorView.animationAppIcon.setComposition(result)
        ixneLorView.animationAppIcon.repeatCount = 0
        ixneLorView.animationAppIcon.playAnimation()
        ixneLorView.animationAppIcon.progress = 1F
    }
}
