/*
 * A row that shows one payment option icon. The constructor inflates the row layout into this view
 * and sets the given drawable on its icon. findCachedView keeps id lookups in a map created on
 * first use.
 */
package app.ui.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.app.tgtg.R
import java.util.HashMap

@SuppressLint("ViewConstructor")
class PaymentOptionIconView(context: Context, @DrawableRes icon: Int) : LinearLayout(context) {
    private var viewCache: HashMap<Int, View>? = null

    init {
        // Inflation must come first, because the icon view exists only after the layout has been
        // inflated.
        LinearLayout.inflate(context, R.layout.payment_option_icon_list_item, this)
        (findCachedView(R.id.icon) as ImageView).setImageResource(icon)
    }

    private fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view
    }
}
