/*
 * Once the Lottie composition loads, puts it on the loading view, sets it to loop endlessly from
 * the start, gives it the loading background and resumes playback from the halfway point.
 */
package app.ui.feedback

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.app.tgtg.R
import com.app.tgtg.customview.TGTGLoadingView

class LoadingAnimationListener<T>(private val loadingView: TGTGLoadingView) : LottieListener<LottieComposition> {
    override fun onResult(composition: LottieComposition) {
        loadingView.setComposition(composition)
        loadingView.setRepeatMode(LottieDrawable.RESTART)
        loadingView.setRepeatCount(LottieDrawable.INFINITE)
        loadingView.background = loadingView.resources.getDrawable(R.drawable.loading_bg)
        loadingView.setProgress(0.5f)
        loadingView.resumeAnimation()
    }
}
