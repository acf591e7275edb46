/*
 * Layout listener for the collection-confirmed layout that acts once. On its first layout pass it
 * removes itself, then animates the bottom sheet from its peek height to sheetEndOffset plus the
 * confirmed layout's now-measured height. After a further 300 ms it plays the first 60% of the
 * confirmed Lottie animation, and ConfirmedAnimationEndConsumer loops the rest when that part
 * ends.
 */
package app.order.repository

import android.animation.Animator
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import app.util2.AnimatorCallbacks
import com.app.tgtg.R

internal class ConfirmedLayoutListener(
    private val view: View,
    private val layout: LinearLayout,
    private val host: ShowConfirmedConsumer<*>
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // It is removed first so that later layout passes do not restart the sheet and Lottie
        // animations.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val bottomSheetBehavior = host.activity.getBottomSheetBehavior()
        val sheetStartOffset = bottomSheetBehavior.peekHeight

        host.activity.run {
            animateBottomSheet(sheetStartOffset,
                sheetEndOffset + layout.findViewById<LinearLayout>(R.id.collectionConfirmedLayout).height
            )
            Handler().postDelayed({
                layout.findViewById<LottieAnimationView>(R.id.animationView).run {
                    setAnimation("order_collection_confirmed.json")
                    setMinAndMaxProgress(0f, 0.6f)
                    addAnimatorListener(AnimatorCallbacks().also { callbacks ->
                        callbacks.endConsumer = ConfirmedAnimationEndConsumer<Animator>(this)
                    })
                    playAnimation()
                }
            }, 300)
        }
    }
}
