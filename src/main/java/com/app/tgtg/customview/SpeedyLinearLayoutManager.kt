/*
 * A LinearLayoutManager whose smooth scrolls use a custom LinearSmoothScroller with a
 * density-based speed. Ordinary layout and instant scrolling are unchanged.
 */
package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SpeedyLinearLayoutManager : LinearLayoutManager {

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * This shortcut constructor gives a vertical, non-reversed list.
     */
    constructor(context: Context?) : super(context, VERTICAL, false)

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {

        // A new scroller is built for each request. targetPosition must be set before
        // startSmoothScroll so the scroller knows where to stop.
        SpeedyScroller(recyclerView, recyclerView.context).apply {
            targetPosition = position
            startSmoothScroll(this)
        }
    }

    private class SpeedyScroller(view: RecyclerView, context: Context) :
        LinearSmoothScroller(context) {

        /**
         * The time per pixel falls as screen density rises. At 420 dpi, each pixel takes about
         * 0.119 ms, so 1000 pixels take about 119 ms.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) = 50f / displayMetrics.densityDpi
    }
}
