/*
 * Builds one food-category row by inflating a layout into itself, with the category's title, an
 * optional icon and a check mark. The category stays a public property so callers can tell which
 * category a row stands for. updateChecked restyles the row and can be called again on each
 * selection change. The init block calls it so the first state matches the checked argument.
 */
package app.filter.timepicker

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import app.model.filters.FoodCategory
import com.app.tgtg.R

class FilterCategoryView(
    context: Context,
    val category: FoodCategory,
    iconRes: Int,
    checked: Boolean,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.filter_selector_category_item, this)

        // An iconRes of -1 means no icon, so the image view is hidden instead of loaded.
        if (iconRes == -1) {
            findViewById<ImageView>(R.id.icon).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.icon).setImageResource(iconRes)
        }

        findViewById<TextView>(R.id.title).text = resources.getText(category.stringResId)

        updateChecked(checked)
    }

    /**
     * Checked rows show the check mark, a dark brand-green bold title and a green icon. Unchecked
     * rows show a dark-grey regular title and a light-grey icon. INVISIBLE rather than GONE keeps
     * the check mark's space, so the row doesn't shift when toggled.
     */
    fun updateChecked(checked: Boolean) {
        findViewById<ImageView>(R.id.checked).visibility =
            if (checked) View.VISIBLE else View.INVISIBLE

        findViewById<TextView>(R.id.title).setTextColor(
            ContextCompat.getColor(
                context,
                if (checked) R.color.brand_green_dark else R.color.dark_gray
            )
        )

        findViewById<TextView>(R.id.title).typeface =
            ResourcesCompat.getFont(
                context,
                if (checked) R.font.open_sans_bold else R.font.open_sans_regular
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
