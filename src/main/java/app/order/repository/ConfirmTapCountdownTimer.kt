/*
 * Waits out a countdown and does nothing on each tick. When it finishes, it marks collection
 * available and enables the tap-to-collect button, whose click calls hideTapToCollect. If the help
 * button in the collection header is not visible, it then fades out the cancel button and its help
 * text over 300 ms and posts two CancelHelpRunnable steps.
 */
package app.order.repository

import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity

internal class ConfirmTapCountdownTimer(
    private val activity: OrderActivity,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        activity.collectionAvailable = true
        activity.findViewById<Button>(R.id.tapToCollectBtn).apply {
            isEnabled = true
            setFilteredOnClickListener {
                activity.hideTapToCollect()
            }
        }

        activity.collectionHeader.run {
            if (findViewById<TextView>(R.id.btnNeedHelp).visibility != View.VISIBLE) {
                findViewById<TextView>(R.id.btnCancel).animate().alpha(0f).setDuration(300)
                findViewById<TextView>(R.id.cancelOrderHelpText).animate().alpha(0f).setDuration(300).also {
                    // Steps 0 and 1 run at 600 ms and 900 ms, after the 300 ms fades have ended.
                    Handler().postDelayed(CancelHelpRunnable(0, this), 2 * 300L)
                    Handler().postDelayed(CancelHelpRunnable(1, this), 3 * 300L)
                }
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) { }
}
