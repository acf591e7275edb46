/*
 * Inflates a large icon button layout and sets its label and icon from a two-entry attribute
 * array. When an attribute is missing, it falls back to a store label and store icon.
 */
package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.navigation.StyleableIds
import com.app.tgtg.R

class LargeIconButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0, 0) {
    init {
        LayoutInflater.from(context).inflate(R.layout.large_icon_button, this, true)
        attrs?.let {
            val attributes = context.obtainStyledAttributes(it, StyleableIds.pairAttrIds, 0, 0)
            // Index 1 holds the label and index 0 the icon. When attrs is null, nothing is read
            // and the layout's own content is kept.
            val labelText = resources.getText(attributes.getResourceId(1, R.string.join_tgtg_as_store)) // Default to store
            with(findViewById<TextView>(R.id.label)) {
                text = labelText
            }
            with(findViewById<ImageView>(R.id.icon)) {
                setImageResource(
                    attributes.getResourceId(0, R.drawable.ic_store_solid)
                )
            }
            attributes.recycle()
        }
    }
}
