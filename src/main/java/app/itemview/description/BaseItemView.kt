package app.itemview.description

import android.content.Context
import android.widget.LinearLayout
import com.app.tgtg.model.remote.item.response.Item

/**
 * Initialize base item view.
 *
 * @property item model of Item
 *
 * @param context view context
 */
abstract class BaseItemView(context: Context?) : LinearLayout(context) {
    /**
     * The last item passed to bindItem, or set directly by an adapter; null until then.
     */
    var item: Item? = null

    /**
     * Update layout with data.
     *
     * @param item with api response.
     */
    abstract fun bindItem(item: Item)
}
