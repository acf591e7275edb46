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

    private var fastAdapter = b.j.a.n.a.a<b.j.a.o.a<*, *>>()

    private lateinit var footerAdapter: b.j.a.m.a<b.j.a.o.a<*, *>>
    private var shouldTriggerLoadMore: Boolean = true
    private var pagination: b.j.b.b.a? = null

    init {
        (getItemAnimator() as DefaultItemAnimator).supportsChangeAnimations = false
        layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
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
                    shouldTriggerLoadMore = false
                    trackVisibleImpressions(this@ItemListView)
                }
            }
        }

        // Add adapter for footer
        footerAdapter = b.j.a.m.a()
        fastAdapter.a(1, footerAdapter)

        fastAdapter.setHasStableIds(true)

        pagination = ItemListScrollListener(this, footerAdapter)
        fastAdapter.i_2 = ThrottledItemClickListener(ItemClickHandler(this))

        addOnScrollListener(pagination!!)

        layoutManager = layoutManager
        adapter = fastAdapter
    }

    val currentPage: Int?
        get() = pagination?.i

    fun getItemCount(): Int = fastAdapter.d

    fun reset() {
        scrollToPosition(0)
        footerAdapter.g()
        fastAdapter.o.g()
        pagination?.f(1)
    }

    companion object {
        private fun trackVisibleImpressions(list: ItemListView) {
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
                val listItem = list.fastAdapter.f(i)
                val view = lm.t(i)
                if (view != null && listItem is BrowseListItem<*>) {
                    val itemView = listItem as BrowseListItem<*>
                    if (itemView.item != null) {
                        ItemImpressionManager.get(list.context)
                            .checkViewForImpression(itemView.item, view, list.impressionContextType!!, 0, i, null)
                    }
                }
            }
        }
    }
}
