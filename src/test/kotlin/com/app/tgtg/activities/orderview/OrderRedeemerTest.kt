package com.app.tgtg.activities.orderview

import android.widget.SeekBar
import android.widget.TextView
import com.app.tgtg.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderRedeemerTest {

    @Test
    fun onlyASwipeToTheEndOrAnAccessibilityClickRedeems() {
        val redeemer = OrderRedeemer(RuntimeEnvironment.getApplication(), null)
        var redeems = 0
        redeemer.setRedeemListener(object : OrderRedeemer.OnRedeemListener {
            override fun onRedeem() {
                redeems++
            }
        })
        val swiper = redeemer.findViewById<OrderSwiper>(R.id.slideCollect)
        val swipe = shadowOf(swiper as SeekBar).onSeekBarChangeListener

        // The label fades while swiping: gone at half way.
        swiper.progress = 25
        assertEquals(0.5f, redeemer.findViewById<TextView>(R.id.sliderText).alpha, 0.001f)

        // A short swipe snaps back and redeems nothing.
        swiper.progress = 50
        swipe.onStopTrackingTouch(swiper)
        assertEquals(0, swiper.progress)
        assertEquals(0, redeems)

        swiper.progress = 96
        swipe.onStopTrackingTouch(swiper)
        assertEquals(1, redeems)

        swiper.performClick()
        assertEquals(2, redeems)
    }
}
