/*
 * Tag row for a rating reason: the inflated radio button is restyled with a toggle background and
 * made unclickable so the whole row takes clicks, while the checked state is set from outside
 * through setChecked.
 */
package app.ui.feedback

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import app.model.filters.RatingReason
import com.app.tgtg.R

class RatingTagView(context: Context) : LinearLayout(context) {
    private var viewCache: HashMap<Int, View>? = null

    init {
        LinearLayout.inflate(context, R.layout.bad_order_rating_tag, this)

        findCachedViewById<RadioButton>(R.id.reasonChooser).buttonDrawable = null
        findCachedViewById<RadioButton>(R.id.reasonChooser).background = context.getDrawable(R.drawable.order_rating_tag_toggle)
        findCachedViewById<RadioButton>(R.id.reasonChooser).isClickable = false
        isClickable = true
    }

    private var currentReason: RatingReason? = null

    /**
     * Reading reason before it has been assigned throws; assigning it also shows the reason's
     * string.
     */
    var reason: RatingReason
        get() = currentReason!!
        set(value) {
            currentReason = value
            findCachedViewById<TextView>(R.id.tvReason).text = context.getString(value.stringResId)
        }

    fun setChecked(checked: Boolean) {
        findCachedViewById<RadioButton>(R.id.reasonChooser).isChecked = checked
    }

    /**
     * Lazy id-to-view cache; a null lookup is stored and retried on the next call.
     */
    private fun <T : View?> findCachedViewById(id: Int): T {
        if (viewCache == null) viewCache = HashMap()

        if (!viewCache!!.contains(id) || viewCache!![id] == null) {
            viewCache!![id] = findViewById(id)
        }

        return viewCache!![id] as T
    }
}
