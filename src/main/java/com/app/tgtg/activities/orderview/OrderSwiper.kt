/*
 * A seek bar that ignores touch sequences whose press lands right of the thumb, and keeps its own
 * thumb reference current through setThumb to read the thumb's bounds.
 */
package com.app.tgtg.activities.orderview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

class OrderSwiper(
        context: Context, attrs: AttributeSet?
) : SeekBar(context, attrs, 0) {

    private var thumb: Drawable? = super.getThumb()

    // A swipe may only start on the thumb or to the left of its right edge.
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (thumb == null || event == null) {
            return false
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            val thumbBounds = thumb!!.bounds
            // The right edge is left plus width: with left 10 and width 40, a press at x 51 is
            // rejected.
            if (event.x > thumbBounds.left + thumbBounds.width()) {
                return false
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun setThumb(thumb: Drawable?) {
        super.setThumb(thumb)
        this.thumb = thumb
    }
}
