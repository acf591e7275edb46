package app.ui.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.model.option.DisplayOption

/**
 * One earned store badge, shown by its localized label (its title when it has no label).
 */
@SuppressLint("ViewConstructor")
class BadgeView(context: Context, val badge: DisplayOption) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val label = TextView(context)
        label.text = badge.getLabel(context) ?: context.getString(badge.title)
        addView(label)
    }
}
