/*
 * Shows a Lottie animation loaded from the bundled logo_animation.json asset and ties playback to
 * visibility: becoming visible jumps to the middle of the animation and plays, hiding pauses it.
 */
package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import app.ui.feedback.LoadingAnimationListener
import app.util2.ItemViewUtils
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieAnimationView

class TGTGLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet) : LottieAnimationView(context, attrs) {

    init {
        LottieCompositionFactory.fromAsset(context, "logo_animation.json").addListener(LoadingAnimationListener<LottieComposition>(this))
        val padding = ItemViewUtils.dpToPx(8)
        // Horizontal padding is 8 dp as converted by ItemViewUtils, the top gets half of that and
        // the bottom none.
        setPadding(padding, padding / 2, padding, 0)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        when (visibility) {
            VISIBLE -> {
                progress = 0.5f
                playAnimation()
            }

            INVISIBLE, GONE -> pauseAnimation()
        }
    }
}
