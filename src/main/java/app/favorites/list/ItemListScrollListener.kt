/*
 * Endless-scroll listener for ItemListView that records visible impressions on vertical scrolls
 * and forwards page requests when the base listener signals that more items should load.
 */
package app.favorites.list

import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter_extensions.items.ProgressItem
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.activities.main.fragments.favorites.ItemListView

internal class ItemListScrollListener(
        private val itemList: ItemListView,
        adapter: ItemAdapter<AbstractItem<*, *>>?
) : EndlessRecyclerOnScrollListener(adapter) {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Movement of more than 10 pixels in either direction counts, so smaller jitter does not
        // trigger impression tracking.
        val isDraggingVertically = dy < -10 || dy > 10
        if (isDraggingVertically) {
            ItemListView.trackVisibleImpressions(itemList)
        }
    }

    override fun onLoadMore(page: Int) {
        // The footer change is posted to the current thread's looper instead of running inside the
        // scroll callback; a disabled progress item is shown only for pages after the first, and
        // only when no scroll update is pending.
        Handler().post {
            itemList.footerAdapter.clear()
            if (!itemList.pendingScrollUpdate && page != 1) {
                val item = ProgressItem().withEnabled(false)
                itemList.footerAdapter.add(item)
            }
        }
        // The page request is forwarded at once, before the posted footer update runs.
        itemList.onLoadMore?.invoke(page)
    }
}
