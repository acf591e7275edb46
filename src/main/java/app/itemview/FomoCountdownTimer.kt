/*
 * Counts down a FOMO timer and writes the remaining minutes and seconds into the fomoTimer label
 * on each tick. When the timer finishes, the fomoLayout banner shrinks to zero height. The end of
 * that shrink hands off to FomoHideConsumer, which starts the chain of bottom bar animations.
 */
package app.itemview

import android.animation.ValueAnimator
import android.os.CountDownTimer
import android.widget.RelativeLayout
import android.widget.TextView
import app.util2.AnimatorCallbacks
import com.app.tgtg.R
import java.util.Locale
import java.util.concurrent.TimeUnit

class FomoCountdownTimer(
    private val fragment: ItemView,
    totalMillis: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    // Collapses the FOMO banner once the countdown has run out
    override fun onFinish() {
        val fomoLayout = fragment.findViewById<RelativeLayout>(R.id.fomoLayout)

        // Animates from the banner's current pixel height down to 0, with FomoHeightUpdateListener
        // applying each value.
        val animator = ValueAnimator.ofInt(fomoLayout.height, 0)

        val callbacks = AnimatorCallbacks()
        callbacks.endConsumer = FomoHideConsumer(fragment)
        animator.addListener(callbacks)

        animator.addUpdateListener(FomoHeightUpdateListener(fragment))
        animator.duration = 250
        animator.startDelay = 100
        animator.start()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Passes minutes within the hour and seconds within the minute, so whole hours are
        // dropped; for 3,725,000 ms that is 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds.
        val timeText = String.format(
            Locale.getDefault(),
            fragment.timeFormat,
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(
                    millisUntilFinished
                )
            ),
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
            )
        )
        fragment.findViewById<TextView>(R.id.fomoTimer).text = String.format(
            fragment.context.getString(R.string.item_view_fomo_timer_text),
            timeText
        )
    }

}
