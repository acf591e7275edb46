/*
 * Row for one price line showing a label and an amount; isBold switches both texts to black at
 * 14sp, otherwise dark gray at 12sp, with the same regular font either way. Views are found
 * through a lazy id-to-view cache.
 */
package app.ui.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.app.tgtg.R

/**
 * The lint suppression covers the missing XML-inflation constructor; this view can only be created
 * in code with a label and an amount.
 */
@SuppressLint("ViewConstructor")
class PricePartView(context: Context, label: String, amount: String, isBold: Boolean = false, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, null, defStyleAttr) {
    private var viewCache: HashMap<Int, View>? = null

    init {
        LinearLayout.inflate(context, R.layout.checkout_price_part_view, this)//Inflate current view with layout
        val labelTextColor = if(isBold) android.R.color.black else R.color.dark_gray//If part is bold set black color
        val labelTextSize = if(isBold) 14f else 12f//If part is bold set bigger size

        findCachedViewById<TextView>(R.id.tvLabel).run {//Prepare label
            setTextColor(ContextCompat.getColor(context, labelTextColor))
            // Sizes are in sp, so they follow the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize)
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_regular)
            text = label
        }

        findCachedViewById<TextView>(R.id.tvAmount).run {//Prepare amount
            setTextColor(ContextCompat.getColor(context, labelTextColor))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize)
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_regular)
            text = amount
        }
    }

    /**
     * Creates the map on first use and repeats findViewById while the stored entry is null; the
     * cast to T is unchecked.
     */
    private fun <T : View?> findCachedViewById(id: Int): T {
        if (viewCache == null) viewCache = HashMap()

        if (!viewCache!!.contains(id) || viewCache!![id] == null) {
            viewCache!![id] = findViewById(id)
        }

        return viewCache!![id] as T
    }
}
