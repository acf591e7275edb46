/*
 * Contract for the discover screen UI, which is also Startable. It shows loading, refreshing and
 * empty states, and displays an item, bucket or store info, with most methods taking nullable
 * arguments and the adapter to show them in.
 */
package app.discover

import app.discover.carousel.DiscoverAdapter
import app.discover.carousel.DiscoverCarouselItemView
import app.discover.carousel.StoreListAdapter
import app.lifecycle.Startable
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.StoreInformation

interface DiscoverView : Startable {
    fun showLoading()
    fun hideLoading()
    fun setRefreshing(refreshing: Boolean)
    fun showItem(item: DiscoverItem?)
    fun showItemInBucket(item: DiscoverItem?, adapter: DiscoverAdapter?)
    fun showBucket(adapter: DiscoverAdapter?)
    fun showDiscoverItem(itemView: DiscoverCarouselItemView?, adapter: DiscoverAdapter?)
    fun showStoreInfo(store: StoreInformation?, adapter: StoreListAdapter?)
    fun showEmpty()
    fun onResume()
}
