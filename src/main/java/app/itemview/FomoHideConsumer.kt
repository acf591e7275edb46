/*
 * Runs when the FOMO banner's collapse ends: it removes the banner from layout and slides the
 * bottom bar down by 1.5 times its height over one second.
 */
package app.itemview

import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.util.Consumer
import app.util2.AnimationCallbacks
import com.app.tgtg.R

class FomoHideConsumer<T>(
    private val fragment: ItemView
) : Consumer<T> {

    override fun accept(animator: T) {
        fragment.findViewById<RelativeLayout>(R.id.fomoLayout).visibility = View.GONE

        val animation = TranslateAnimation(0f, 0f, 0f, (fragment.findViewById<LinearLayout>(R.id.bottomNav).height * 1.5).toFloat())
        animation.duration = 1000
        animation.setAnimationListener(
            AnimationCallbacks(endAction = BottomNavSlideOutAction(fragment, true))
        )
        // fillAfter keeps the bar at its lowered offset until BottomNavSlideOutAction, run when
        // this animation ends, slides it back up.
        animation.fillAfter = true
        fragment.findViewById<LinearLayout>(R.id.bottomNav).startAnimation(animation)
    }
}
