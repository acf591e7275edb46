/*
 * Counts down to the start of collection and rewrites the tap-to-collect button label on each
 * tick. When the countdown ends, the label becomes the tap-to-collect text. Each tick also records
 * on the activity whether 75 minutes or more remain. Each tick chooses the label afresh: either a
 * whole-days message or an hours:minutes:seconds clock.
 */
package app.order.repository

import android.os.CountDownTimer
import android.text.format.DateUtils
import android.widget.Button
import app.util2.TimeUtil
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class CollectCountdownTimer(
    private val activity: OrderActivity,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        activity.findViewById<Button>(R.id.tapToCollectBtn).text = activity.getString(R.string.order_bottom_sheet_collection_tap_to_collect)
    }

    override fun onTick(millisUntilFinished: Long) {
        // True while at least 75 minutes (4,500,000 ms) remain, so it turns false from the first
        // tick below that.
        activity.ratingPromptShown = millisUntilFinished >= TimeUnit.MINUTES.toMillis(75)
        // Absolute collection time. The check below subtracts one day, which tests
        // whether it falls tomorrow.
        val collectionTime = System.currentTimeMillis() + millisUntilFinished
        // Days are shown only when collection is neither today nor tomorrow and whole days remain
        if (!DateUtils.isToday(collectionTime) && !DateUtils.isToday(collectionTime - DateUtils.DAY_IN_MILLIS) &&
            TimeUtil.daysBetween(collectionTime).toInt() > 0) {
            // The days count is taken from TimeUtil.daysBetween of a freshly computed collection
            // time, not the collectionTime value above.
            activity.findViewById<Button>(R.id.tapToCollectBtn).text =
                String.format(activity.getString(R.string.order_bottom_sheet_collection_starts_in_days),
                    TimeUtil.daysBetween(System.currentTimeMillis() + millisUntilFinished))
        } else {
            // Hours are not capped at 24. Minutes and seconds subtract the whole hours and minutes
            // already counted. Example: 97,509,000 ms left gives 27 h, 1625 - 1620 = 5 min, 97509
            // - 97500 = 9 s, so the clock reads 27:05:09.
            val timeUntilCollectionString = String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                ),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                )
            )
            // The label is the collection-starts string, a space, then the clock, as in "...
            // 01:30:00".
            val displayActionString = activity.getString(R.string.order_bottom_sheet_collection_starts) + " $timeUntilCollectionString"
            activity.findViewById<Button>(R.id.tapToCollectBtn).text = displayActionString
        }
    }
}
