package app.ui.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.discover.carousel.StoreItemView
import app.util2.ItemViewUtils
import com.app.tgtg.R

/**
 * Compact item card of the compressed "LastChanceToSave" bucket (layout store_view_item_view),
 * laid out three to a column by the bucket's grid.
 */
class CompactStoreItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StoreItemView(context, attrs, defStyleAttr, R.layout.store_view_item_view) {

    fun findCachedView(id: Int): View? = findViewById(id)

    /** Cards of the last column keep a trailing margin so they don't touch the screen edge. */
    fun setItemWidth(isLastRow: Boolean) {
        val params = (itemContainer ?: return).layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.marginEnd = if (isLastRow) ItemViewUtils.dpToPx(16) else 0
        itemContainer!!.layoutParams = params
    }
}
