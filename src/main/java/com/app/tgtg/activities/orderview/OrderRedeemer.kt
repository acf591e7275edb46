package com.app.tgtg.activities.orderview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.order.repository.RedeemClickHandler
import app.order.repository.RedeemSwipeListener
import com.app.tgtg.R

/**
 * The swipe-to-collect slider of the order screen. A swipe to the end of the slider, or a click
 * on it (as accessibility services send), reports a redeem to the listener.
 */
class OrderRedeemer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnRedeemListener {
        fun onRedeem()
    }

    private var listener: OnRedeemListener? = null

    val redeemListener: OnRedeemListener?
        get() = listener

    init {
        inflate(context, R.layout.order_redeemer, this)
        val swiper = findViewById<OrderSwiper>(R.id.slideCollect)
        swiper.max = 100
        swiper.setOnSeekBarChangeListener(RedeemSwipeListener(this))
        val clickHandler = RedeemClickHandler(this)
        swiper.setOnClickListener { clickHandler(it) }
    }

    fun setRedeemListener(listener: OnRedeemListener?) {
        this.listener = listener
    }

    fun setProgress(progress: Int) {
        findViewById<OrderSwiper>(R.id.slideCollect).progress = progress
    }
}
