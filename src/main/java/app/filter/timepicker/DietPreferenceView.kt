/*
 * Builds one diet-preference row by inflating a layout into itself, with a title, an optional icon
 * and a radio button. The constructor sets the title and icon once. updateChecked restyles the
 * row, finding each child again by id, and can be called again whenever the selection changes. The
 * init block calls it so the first state shown matches the checked argument.
 */
package app.filter.timepicker

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import com.app.tgtg.R

class DietPreferenceView(
    context: Context,
    @StringRes titleRes: Int,
    iconRes: Int,
    checked: Boolean,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.filter_selector_diet_preference_item, this)
        // An iconRes of -1 means no icon, so the image view is hidden instead of loaded.
        if (iconRes == -1) {
            findViewById<ImageView>(R.id.icon).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.icon).setImageResource(iconRes)
        }

        findViewById<TextView>(R.id.title).text = resources.getText(titleRes)
        updateChecked(checked)
    }

    /**
     * Sets the radio button state and restyles the rest of the row to match. Checked gives a dark
     * brand-green bold title and a green button and icon tint. Unchecked gives a dark-grey regular
     * title and a light-grey button and icon.
     */
    fun updateChecked(checked: Boolean) {
        findViewById<RadioButton>(R.id.checked).isChecked = checked
        findViewById<TextView>(R.id.title).setTextColor(
            ContextCompat.getColor(
                context,
                if (checked) R.color.brand_green_dark else R.color.dark_gray
            )
        )
        findViewById<TextView>(R.id.title).typeface = ResourcesCompat.getFont(
            context,
            if (checked) R.font.open_sans_bold else R.font.open_sans_regular
        )
        findViewById<RadioButton>(R.id.checked).buttonTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context,
                if (checked) R.color.brand_green_dark else R.color.light_gray
            )
        )
        ImageViewCompat.setImageTintList(
            findViewById<ImageView>(R.id.icon),
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    if (checked) R.color.brand_green_dark else R.color.light_gray
                )
            )
        )
    }
}
