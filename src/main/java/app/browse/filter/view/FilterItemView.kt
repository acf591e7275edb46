/*
 * Draws one filter row by inflating browse_filter_item, then styling it once in init from the type
 * code fixed at construction. Type 2 shows a title with no icons and no tint. Type 3 shows the end
 * icon on a light green tint. Any other code shows the start icon with update_icon_small. The
 * label colour is brand_green_dark in every case. The text is supplied afterwards through
 * setLabel. Type is read only in init, so a different style needs a new view.
 */
package app.browse.filter.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.app.tgtg.R

/**
 * Type defaults to 2, the untinted title style, when callers pass only a context.
 */
class FilterItemView @JvmOverloads constructor(context: Context, val type: Int = 2, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, null, defStyleAttr) {

    init {
        View.inflate(context, R.layout.browse_filter_item, this)
        when(type){
            2 -> {
                // Each branch sets the visibility of both icons, so the result never depends on
                // the inflated layout's defaults.
                findViewById<ImageView>(R.id.startIcon).visibility = View.GONE
                findViewById<ImageView>(R.id.endIcon).visibility = View.GONE
                findViewById<TextView>(R.id.label).setTextColor(ContextCompat.getColor(context, R.color.brand_green_dark))
                // A null tint list removes any tint from the row's background.
                ViewCompat.setBackgroundTintList(findViewById<ConstraintLayout>(R.id.filterItem), null)
            }
            3 -> {
                findViewById<ImageView>(R.id.endIcon).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.startIcon).visibility = View.GONE
                findViewById<TextView>(R.id.label).setTextColor(ContextCompat.getColor(context, R.color.brand_green_dark))
                // The background is tinted light green, so type 3 rows are set apart from titles.
                ViewCompat.setBackgroundTintList(findViewById<ConstraintLayout>(R.id.filterItem), ColorStateList.valueOf(ContextCompat.getColor(context, R.color.brand_green_lighter)))
            }
            else -> {
                // Every code other than 2 and 3 lands here, including FilterAction's 0, 1 and 4.
                findViewById<ImageView>(R.id.startIcon).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.endIcon).visibility = View.GONE
                findViewById<ImageView>(R.id.startIcon).setImageResource(R.drawable.update_icon_small)
                findViewById<TextView>(R.id.label).setTextColor(ContextCompat.getColor(context, R.color.brand_green_dark))
                ViewCompat.setBackgroundTintList(findViewById<ConstraintLayout>(R.id.filterItem), null)
            }
        }
    }

    /**
     * Looks up the label view on each call, so it can be called any time after init.
     */
    fun setLabel(text: String) {
        findViewById<TextView>(R.id.label).text = text
    }

}
