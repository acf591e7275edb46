/*
 * Map card that folds a list of items into one row per store. Assigning item groups the list by
 * store id, rebuilds the logo strip from the first few stores and resets the card to its collapsed
 * state. Tapping the card switches to an expanded RecyclerView holding every store group, and
 * tapping the arrow switches back. Both click handlers are replaced on each assignment, so they
 * work with the groups built from the latest list.
 */
package app.ui.map

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browse.adapters.MultiStoreMapAdapter
import app.browse.list.ItemListView2
import app.browse.list.StoreLogoView
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item

class MultipleStoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ItemListView2(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_list_map_multiple_store, this)
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override var item: List<Item>?
        get() = super.item
        set(value) {
            super.item = value
            gravity = Gravity.NO_GRAVITY
            val groups = mutableListOf<List<Item>>()
            // group items by store, keeping the order in which stores first appear
            val outputMap = LinkedHashMap<String?, MutableList<Item>>()

            // Throws if item is set to null. Items sharing a store_id land in one list, and
            // because the map is a LinkedHashMap, stores keep the order in which they first
            // appear.
            value!!.forEach {
                var itemsOfStore = outputMap[it.store.store_id]
                if (itemsOfStore == null) {
                    itemsOfStore = mutableListOf()
                    outputMap[it.store.store_id] = itemsOfStore!!
                }
                itemsOfStore.add(it)
            }
            groups.addAll(outputMap.values)

            val logoLayout = findViewById<LinearLayout>(R.id.logoLayout)
            val logoList = mutableListOf<List<Item>>()
            val collapsedView = findViewById<LinearLayout>(R.id.multipleStoreCollapsedView)
            // Every assignment starts collapsed and clears the old logos, so a recycled view does
            // not keep the expanded state or logos of a previous list.
            collapsedView.visibility = View.VISIBLE
            val multipleStoreHeader = findViewById<TextView>(R.id.multipleStoreHeader)
            multipleStoreHeader.visibility = View.VISIBLE
            val expandedView = findViewById<LinearLayout>(R.id.multipleStoreExpandedView)
            expandedView.visibility = View.GONE
            logoLayout.removeAllViews()

            // Only the first LOGO_LAYOUT_MAX_LOGO_COUNT groups get a logo, taken from the first
            // item of each group; no group is empty because each one is created for an item and
            // receives it straight away.
            groups.forEachIndexed { index, x ->
                if (index < LOGO_LAYOUT_MAX_LOGO_COUNT) logoList.add(x)
            }
            logoList.forEach {
                // add logo images
                logoLayout.addView(
                    StoreLogoView(
                        context, it[0].information.logoPicture.currentUrl
                    )
                )
            }
            val more = findViewById<TextView>(R.id.moreStoreIcon)
            // With 7 stores, 5 logos are drawn and the more icon is shown; with exactly 5 stores
            // it stays hidden.
            if (groups.size > LOGO_LAYOUT_MAX_LOGO_COUNT) {
                more.visibility = View.VISIBLE
            } else {
                more.visibility = View.GONE
            }

            val arrowView = findViewById<LinearLayout>(R.id.arrowView)
            // Collapsing only toggles visibility, and the expanded list keeps its adapter until
            // the card is tapped again.
            arrowView.setFilteredOnClickListener {
                val expanded = findViewById<LinearLayout>(R.id.multipleStoreExpandedView)
                expanded.visibility = View.GONE
                val collapsed = findViewById<LinearLayout>(R.id.multipleStoreCollapsedView)
                collapsed.visibility = View.VISIBLE
                val header = findViewById<TextView>(R.id.multipleStoreHeader)
                header.visibility = View.VISIBLE
            }
            val rl = findViewById<RelativeLayout>(R.id.multipleStoreView)
            // Each tap builds a new adapter and layout manager and refills them with the groups
            // captured from this assignment, so the expanded list matches the list currently
            // assigned.
            rl.setFilteredOnClickListener {
                val expanded = findViewById<LinearLayout>(R.id.multipleStoreExpandedView)
                expanded.visibility = View.VISIBLE
                val collapsed = findViewById<LinearLayout>(R.id.multipleStoreCollapsedView)
                collapsed.visibility = View.GONE
                val header = findViewById<TextView>(R.id.multipleStoreHeader)
                header.visibility = View.GONE
                val adapter = MultiStoreMapAdapter()
                val itemList = findViewById<RecyclerView>(R.id.multipleStoreItemList)
                itemList.adapter = adapter
                val itemListLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                itemList.layoutManager = itemListLayoutManager
                adapter.itemGroups.clear()
                adapter.itemGroups.addAll(groups)
                adapter.notifyDataSetChanged()
            }
        }

    companion object {
        /**
         * Cap on logos in the collapsed strip, and also the threshold for showing the more icon.
         */
        private const val LOGO_LAYOUT_MAX_LOGO_COUNT = 5
    }
}
