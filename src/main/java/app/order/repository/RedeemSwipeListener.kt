package app.order.repository

import android.widget.SeekBar
import android.widget.TextView
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderRedeemer
import com.app.tgtg.activities.orderview.OrderSwiper

internal class RedeemSwipeListener(private val redeemer: OrderRedeemer) : SeekBar.OnSeekBarChangeListener {
    /**
     * Assumes a maximum of 100. For example, progress 25 gives alpha 0.5, and progress 75 gives
     * -0.5.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Slider text fades out and is fully hidden at half way
        redeemer.findViewById<TextView>(R.id.sliderText).alpha = 1 - (progress.toFloat() / 100) * 2
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Redeem only when swiped almost to the end, otherwise snap back
        if(seekBar.progress > 95) {
            redeemer.redeemListener?.onRedeem()
        } else {
            redeemer.findViewById<OrderSwiper>(R.id.slideCollect).progress = 0
        }
    }

}
