/*
 * A LinearLayout that inflates the message bar layout and, on show, sets its label and icon from
 * resource ids, then animates the bar into view.
 */
package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.ui.feedback.MessageBarDismisser
import com.app.tgtg.R

class MessageBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    init {
        inflate(context, R.layout.message_bar_view, this)
    }

    fun show(textId: Int, imageId: Int) {
        findViewById<TextView>(R.id.label).setText(textId)
        findViewById<ImageView>(R.id.icon).setImageResource(imageId)
        // The bar starts transparent and 10 pixels above rest, so the 200 ms animation fades it in
        // while sliding down. MessageBarDismisser then runs with this view.
        alpha = 0f
        translationY = -10f
        isVisible = true
        animate()
            .setDuration(200)
            .alpha(1f)
            .translationY(0f)
            .setStartDelay(0)
            .withEndAction(MessageBarDismisser(this))
            .start()
    }
}
