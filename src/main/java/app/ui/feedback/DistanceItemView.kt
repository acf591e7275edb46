/*
 * Shows one selectable distance option: the layout's radio button loses its drawable and gets a
 * toggle background, and the label shows the distance rounded by DisplayFormatter. The row is
 * clickable and the radio button is not, so a parent handles taps and calls setChecked. setChecked
 * sets the button state and switches the label between bold dark green and regular black.
 */
package app.ui.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import app.util2.DisplayFormatter
import com.app.tgtg.R
import kotlinx.android.synthetic.main.locationpicker_distance_item.view.*

/**
 * A view showing a radio button and distance description
 */
@SuppressLint("ViewConstructor")
class DistanceItemView(context: Context, val distance: Double) : LinearLayout(context) {
    private val regularFont: Typeface? = ResourcesCompat.getFont(context, R.font.open_sans_regular)
    private val boldFont: Typeface? = ResourcesCompat.getFont(context, R.font.open_sans_bold)

    init {
        LinearLayout.inflate(context, R.layout.locationpicker_distance_item, this)
        distanceChooser.buttonDrawable = null
        distanceChooser.background = context.getDrawable(R.drawable.order_rating_tag_toggle)
        // Stops taps from toggling the button directly, so its checked state changes only through
        // setChecked.
        distanceChooser.isClickable = false
        tvDistance.text = DisplayFormatter.formatDistanceRounded(distance)
        isClickable = true
    }

    fun setChecked(checked: Boolean) {
        distanceChooser.isChecked = checked
        if (checked) {
            tvDistance.apply {
                tvDistance.setTextColor(resources.getColor(R.color.brand_green_dark))
                tvDistance.typeface = boldFont
            }
        } else {
            tvDistance.apply {
                tvDistance.setTextColor(resources.getColor(android.R.color.black))
                tvDistance.typeface = regularFont
            }
        }
    }
}
