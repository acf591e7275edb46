package com.app.tgtg.util

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Behaviour of the content of a list screen inside a CoordinatorLayout: scrolling the list down
 * slides the toolbar up and the bottom view down out of sight, scrolling up brings both back.
 */
class ScrollBehavior(private val toolbar: View, private val bottomView: View) :
    CoordinatorLayout.Behavior<View>() {

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // Both views move with the finger, limited to their own height.
        toolbar.translationY = (toolbar.translationY - dy).coerceIn(-toolbar.height.toFloat(), 0f)
        bottomView.translationY = (bottomView.translationY + dy).coerceIn(0f, bottomView.height.toFloat())
    }
}
