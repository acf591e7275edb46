/*
 * A bottom sheet behavior that keeps the superclass touch handling for every event except finger
 * movement, so the sheet cannot follow a drag.
 */
package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class NoDragBottomSheetBehavior<V : View?> : BottomSheetBehavior<View> {


    constructor(): super()

    /**
     * The context is force-unwrapped, so a null context throws here.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    // Move events are swallowed so the sheet cannot be dragged
    override fun onTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean {
        // Down, up and cancel events still reach the superclass.
        return if (event.action == MotionEvent.ACTION_MOVE) false else super.onTouchEvent(parent, child, event)
    }
}
