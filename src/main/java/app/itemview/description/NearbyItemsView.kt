/*
 * Shows a horizontal list of the items in data, leaving out the bound item, with a fixed title.
 * Each bindItem builds a new DiscoverItemAdapter over the filtered items. Its favorite callback is
 * a NearbyFavoriteListener that reads onFavoriteClick at click time, so the handler can be set
 * before or after binding.
 */
package app.itemview.description

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ListItemResponse

/**
 * Initialize nearby items view.
 *
 * @property adapter for items in the view.
 *
 * @param context view context
 * @param data item information.
 */
@SuppressLint("ViewConstructor")
class NearbyItemsView(context: Context, val data: ListItemResponse) :
    BaseItemView(context) {
    /**
     * Assigned only in bindItem; reading it earlier throws.
     */
    private lateinit var adapter: DiscoverItemAdapter
    var onFavoriteClick: ((DiscoverItem) -> Unit)? = null

    private var viewCache: HashMap<Int, View?>? = null

    init {
        inflate(context, R.layout.item_view_nearby, this)
        (findCachedView(R.id.rvStoreList) as RecyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    override fun bindItem(item: Item) {
        this.item = item
        adapter = DiscoverItemAdapter(
            data.items.filter {
                // Compares by item id. If the bound item's id is null, every item with a null id
                // is left out as well.
                it.information.itemId != this.item?.information?.itemId
            },
            NearbyFavoriteListener(this)
        )
        (findCachedView(R.id.rvStoreList) as RecyclerView).adapter = adapter
        (findCachedView(R.id.title) as TextView).text =
            context.getText(R.string.item_view_nearby_title)
    }

    /**
     * Cached id lookup. An id that is not found is stored as null, which reads as a miss, so it is
     * searched again next time.
     */
    private fun findCachedView(resource: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        return if (viewCache!![resource] == null) {
            findViewById<View>(resource).also {
                viewCache!![resource] = it
            }
        } else {
            viewCache!![resource]
        }
    }
}
