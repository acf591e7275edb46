/*
 * Runs once, on the bottom nav's first layout pass. It pads the item list by the nav's measured
 * height and schedules a slide-up of the nav. It then either starts a per-second countdown to the
 * item's purchase end or hides the countdown layout. The countdown is tied to the item view's
 * window attachment, so it is cancelled when that view detaches.
 */
package app.itemview

import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation
import androidx.core.view.isVisible
import app.util.addPadding
import app.util2.AnimationCallbacks
import app.util2.TimeUtil.millisUntil
import kotlinx.android.synthetic.main.item_view_view.view.*

class BottomNavLayoutListener(private val bottomNavView: View, private val itemView: ItemView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first means later layout passes cannot repeat the padding, animation or
        // timer.
        bottomNavView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        itemView.rvItemList.addPadding(bottom = bottomNavView.height)

        // The nav starts 1.5 of its heights below its rest position. For example, a 56 px nav
        // starts 84 px lower and slides up to 0.
        val bottomDelta = bottomNavView.height * 1.5f
        val slideUp = TranslateAnimation(0f, 0f, bottomDelta, 0f).apply {
            duration = 500
            setAnimationListener(AnimationCallbacks({
                itemView.bottomNavLayout.isVisible = true
            }, NoOpAnimationListener))
        }

        // The slide-up is started 500 ms later by BottomNavSlideRunnable, through a Handler on the
        // thread running this layout callback.
        Handler().postDelayed(BottomNavSlideRunnable(slideUp, this), 500)
        if (itemView.isFomoEnabled) {
            itemView.fomoLayout.isVisible = true
            // If the end is already past, a zero or negative duration makes the timer go straight
            // to onFinish.
            val millisDiff = millisUntil(itemView.item.purchaseEnd)
            val fomoTimer = object : CountDownTimer(millisDiff, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // For example, 125,400 ms left gives 125 s, so minutes 2 and seconds 5, shown
                    // as "02:05". Minutes are not capped, so 3,720,000 ms shows "62:00".
                    val minutes = (millisUntilFinished / 1000) / 60
                    val seconds = (millisUntilFinished / 1000) % 60
                    itemView.fomoCounter.text = String.format(itemView.timeFormat, minutes, seconds)
                }

                override fun onFinish() {
                    itemView.fomoCounter.text = "00:00"
                }
            }.start()
            // The timer is cancelled when the item view detaches, and the listener then removes
            // itself.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}

                override fun onViewDetachedFromWindow(v: View) {
                    fomoTimer.cancel()
                    v.removeOnAttachStateChangeListener(this)
                }
            })
        } else {
            itemView.fomoLayout.isVisible = false
        }
    }

    class BottomNavSlideRunnable(private val animation: TranslateAnimation, private val listener: BottomNavLayoutListener) :
        Runnable {
        override fun run() {
            listener.itemView.bottomNav.startAnimation(animation)
        }

    }
}
