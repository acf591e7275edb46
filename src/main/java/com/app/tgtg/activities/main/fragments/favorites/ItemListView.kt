/*
 * Shows a vertical list backed by a FastItemAdapter whose footer sub-adapter sits after the main
 * item adapter. Paging is driven by ItemListScrollListener, which reports the current page and is
 * reset with the list. Taps go through a throttled click handler. Impression tracking runs from
 * the layout manager's layout callback, at most once per view instance, and only after a layout
 * that has at least one completely visible row.
 */
package com.app.tgtg.activities.main.fragments.favorites

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.model.remote.item.response.Item
import app.ui.events.ThrottledItemClickListener
import app.analytics.ImpressionContextType
import app.analytics.ItemImpressionManager
import app.browse.item.BrowseListItem
import app.favorites.list.ItemClickHandler
import app.favorites.list.ItemListScrollListener
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener

/**
 * List of items with paging, item clicks and impression tracking.
 */
class ItemListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    var onLoadMore: ((page: Int) -> Unit)? = null
    var onItemClick: ((item: Item) -> Unit)? = null

    /**
     * When set, impressions of the visible items are tracked.
     */
    var impressionContextType: ImpressionContextType? = null

    var pendingScrollUpdate = false

    var fastAdapter = FastItemAdapter<AbstractItem<*, *>>()

    lateinit var footerAdapter: ItemAdapter<AbstractItem<*, *>>
    /**
     * Starts true and is only ever set to false (at the first qualifying layout). reset() does not
     * re-arm it, so later layouts never track impressions through the callback.
     */
    private var shouldTriggerLoadMore: Boolean = true
    var scrollListener: EndlessRecyclerOnScrollListener? = null

    init {
        (getItemAnimator() as DefaultItemAnimator).supportsChangeAnimations = false
        layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
            // Rows fill the list's width and wrap their own height unless a row supplies its own
            // layout params.
            override fun generateDefaultLayoutParams() =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)

            override fun onLayoutCompleted(state: State) {
                super.onLayoutCompleted(state)
                if (!shouldTriggerLoadMore) {
                    return
                }

                // Only send impression events when items are visible
                if (findLastCompletelyVisibleItemPosition() >= 0 &&
                    findLastCompletelyVisibleItemPosition() - findFirstCompletelyVisibleItemPosition() + 1 > 0
                ) {
                    // Cleared before tracking so that layouts triggered while tracking cannot
                    // start a second pass.
                    shouldTriggerLoadMore = false
                    trackVisibleImpressions(this@ItemListView)
                }
            }
        }

        // Add adapter for footer
        footerAdapter = ItemAdapter()
        // Index 1 places the footer's rows after those of fastAdapter.itemAdapter, so footer
        // positions come last in the combined position space.
        fastAdapter.addAdapter(1, footerAdapter)

        // RecyclerView keys views by item id from here on, so ids must not collide across the item
        // and footer adapters.
        fastAdapter.setHasStableIds(true)

        // Kept in the field so currentPage and reset() can reach the same listener that was added
        // below.
        scrollListener = ItemListScrollListener(this, footerAdapter)
        fastAdapter.withOnClickListener(ThrottledItemClickListener(ItemClickHandler(this)))

        addOnScrollListener(scrollListener!!)

        layoutManager = layoutManager
        adapter = fastAdapter
    }

    val currentPage: Int?
        get() = scrollListener?.currentPage

    fun getItemCount(): Int = fastAdapter.itemCount

    /**
     * Clears both adapters and rewinds paging to page 1, so the next load starts from the first
     * page.
     */
    fun reset() {
        scrollToPosition(0)
        footerAdapter.clear()
        fastAdapter.itemAdapter.clear()
        scrollListener?.resetPageCount(1)
    }

    companion object {
        /**
         * Walks only the completely visible positions. For example, first 2 and last 4 check
         * positions 2, 3 and 4. A position is skipped if its view is not laid out, its row is not
         * a BrowseListItem, or the row has no item. Each remaining row goes to the impression
         * manager with its adapter position.
         */
        fun trackVisibleImpressions(list: ItemListView) {
            if (list.impressionContextType == null) {
                return
            }

            val lm = list.layoutManager as LinearLayoutManager
            val firstPos = lm.findFirstCompletelyVisibleItemPosition()
            val lastPos = lm.findLastCompletelyVisibleItemPosition()
            if (firstPos == RecyclerView.NO_POSITION || lastPos == RecyclerView.NO_POSITION || firstPos > lastPos) {
                return
            }
            for (i in firstPos..lastPos) {
                val listItem = list.fastAdapter.getItem(i)
                val view = lm.findViewByPosition(i)
                if (view != null && listItem is BrowseListItem) {
                    val itemView = listItem as BrowseListItem
                    if (itemView.item != null) {
                        ItemImpressionManager.get(list.context)
                            .checkViewForImpression(itemView.item, view, list.impressionContextType!!, 0, i, null)
                    }
                }
            }
        }
    }
}
