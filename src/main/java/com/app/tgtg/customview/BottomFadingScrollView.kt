/*
 * A ScrollView that keeps its normal bottom fading edge but never draws a fading edge at the top.
 */
package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class BottomFadingScrollView(context: Context, attrs: AttributeSet?): ScrollView(context, attrs, 0) {

    override fun getTopFadingEdgeStrength(): Float {
        return 0f
    }
}
