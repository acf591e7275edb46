/*
 * Shows a titled, horizontally scrolling grid of a store's items. The grid is set up once at
 * construction. bind then sets the title and attaches a StoreItemsAdapter built from the items,
 * wecareMode and bucketId.
 */
package app.store.detail

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item
import androidx.recyclerview.widget.PagerSnapHelper

@SuppressLint("ViewConstructor")
class StoreMoreItemsView(context: Context, val items: List<Item>, wecareMode: Boolean,var bucketId:String?) : BaseStoreView(context) {

    private lateinit var adapter: StoreItemsAdapter
    private val wecareMode = wecareMode

    init {
        inflate(context, R.layout.store_view_more_item, this)

        // Two rows when there are at least two items, else one row per item; an empty list gives
        // span count 0, which GridLayoutManager rejects, so items must not be empty.
        findViewById<RecyclerView>(R.id.rvStoreList).layoutManager = GridLayoutManager(
            context,
            if (items.size > 1) 2 else items.size,
            GridLayoutManager.HORIZONTAL,
            false
        )
        // After a fling, scrolling settles on one snapped position at a time.
        PagerSnapHelper().attachToRecyclerView(findViewById(R.id.rvStoreList))
    }

    override fun bind(store: StoreInformation) {
        this.store = store

        // wecareMode chooses between the wecare meals title and the more-from-this-store title.
        findViewById<TextView>(R.id.title).text = context.getText(if (wecareMode) R.string.store_view_wecare_meals_list_title else R.string.store_view_more_from_this_store_title)

        // Each bind creates a new adapter with the bucketId held at that moment.
        adapter = StoreItemsAdapter(items,wecareMode, bucketId)
        findViewById<RecyclerView>(R.id.rvStoreList).adapter = adapter
    }

}
