/*
 * Builds a labelled button from a Builder's resource ids: the layout is inflated into this
 * ConstraintLayout, then the label text, a start icon and an icon tint are applied in that order,
 * each only when its id is above zero. Views are looked up through a lazy id-to-view cache.
 */
package app.ui.feedback

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.app.tgtg.R

class AddSomethingButton(builder: Builder) :
    ConstraintLayout(builder.context) {

    private var viewCache: HashMap<Int, View>? = null

    init {
        ViewGroup.inflate(builder.context, R.layout.add_something_button, this)

        // Zero is the Builder default, so an unset id leaves the layout's own text in place.
        if (builder.textResId > 0) {
            findCachedViewById<TextView>(R.id.tvAddSomethingLabel).setText(
                builder.textResId
            )
        }

        if (builder.iconResId > 0) {
            findCachedViewById<TextView>(R.id.tvAddSomethingLabel).setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(
                    context,
                    builder.iconResId
                ), null, null, null
            )
        }

        // Runs after the icon is set so the tint reaches it; a null slot among the four compound
        // drawables is skipped.
        if (builder.tintColorResId > 0) {
            findCachedViewById<TextView>(R.id.tvAddSomethingLabel).compoundDrawables.forEach {
                if (it != null) {
                    val color = ContextCompat.getColor(
                        findCachedViewById<TextView>(
                        R.id.tvAddSomethingLabel
                    ).context, builder.tintColorResId)
                    it.colorFilter = PorterDuffColorFilter(
                        color,
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }
    }

    class Builder(val context: Context) {
        var textResId: Int = 0
        var iconResId: Int = 0
        var tintColorResId: Int = 0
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
