/*
 * Pages map results as one group of items per map position, choosing a single-store or
 * multiple-store card for each page. setItems rebuilds groups from a raw list and refreshes
 * everything; indexOfItem finds the page holding a given item, and binding writes a page counter
 * into each card.
 */
package app.browse.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browse.list.ItemListView2
import app.ui.map.MultipleStoreView
import app.ui.map.SingleStoreView
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item

class MapItemsAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val groups: ArrayList<List<Item>> = arrayListOf()

    fun setItems(listItems: ArrayList<Item>) {
        groups.clear()

        // Deduplicates by itemId, keeping the first item seen in list; items with a null itemId
        // all share the null key, so only the first of them is kept.
        val map = HashMap<String?, Item>()
        val list = arrayListOf<Item>()
        listItems.forEach {
            if (map.put(it.information.itemId, it) == null) {
                list.add(it)
            }
        }

        // One page per map position
        list.groupBy {
            it.position
        }.forEach { (_, items) ->
            groups.add(items)
        }

        notifyDataSetChanged()
    }

    /**
     * Scans every group and returns the last index holding an item with the same itemId, or -1
     * when none does.
     */
    fun indexOfItem(item: Item): Int {
        var position = -1
        groups.forEachIndexed { index, items ->
            if (items.filter {
                    it.information.itemId.equals(item.information.itemId)
                }.isNotEmpty()) {
                position = index
            }
        }
        return position
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    override fun getItemViewType(position: Int): Int {
        // Counts distinct store_id values on the page; more than one picks the multiple-store
        // layout, whose layout id doubles as the view type.
        val storeCount = groups.get(position).groupBy {
            it.store.store_id
        }.values.size
        return if (storeCount > 1) R.layout.item_list_map_multiple_store else R.layout.item_list_map_single_store
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mapItemViewHolder = holder as MapItemViewHolder
        (mapItemViewHolder.itemView as ItemListView2).item = groups[position]

        if (mapItemViewHolder.itemView is SingleStoreView) {
            val singleStoreView = mapItemViewHolder.itemView as SingleStoreView
            // The counter shows a 1-based page over the page total, e.g. the first of three pages
            // gets 1 and 3.
            val count = groups.size
            singleStoreView.findViewById<TextView>(R.id.tvSingleItemCounter).text = String.format(
                singleStoreView.context.getString(R.string.browse_map_store_counter),
                position + 1,
                count
            )
        } else if (mapItemViewHolder.itemView is MultipleStoreView) {
            val multipleStoreView = mapItemViewHolder.itemView as MultipleStoreView
            val count = groups.size
            multipleStoreView.findViewById<TextView>(R.id.tvMultipleItemCounter).text = String.format(
                multipleStoreView.context.getString(R.string.browse_map_store_counter),
                position + 1,
                count
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val appView = when (viewType) {
            R.layout.item_list_map_single_store -> SingleStoreView(parent.context)
            R.layout.item_list_map_multiple_store -> MultipleStoreView(parent.context)
            else -> SingleStoreView(parent.context)
        }

        return MapItemViewHolder(appView)
    }

    inner class MapItemViewHolder(discoverItemView: ItemListView2) :
        RecyclerView.ViewHolder(discoverItemView) {
        var itemView: ItemListView2 = discoverItemView
    }
}
