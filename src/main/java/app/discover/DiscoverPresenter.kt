/*
 * Contract for the discover presenter, bound to a DiscoverView through PresenterAware. It covers
 * attach and detach, refresh and reload, filter changes, bucket selection by label or scrolling by
 * id, and dialogs that call back when their button is pressed.
 */
package app.discover

import app.discover.bucket.DiscoverBucketRow
import app.lifecycle.PresenterAware
import app.model.filters.UiEvent
import com.app.tgtg.model.remote.item.response.Item

interface DiscoverPresenter : PresenterAware<DiscoverView> {
    fun onAttach()
    fun onDetach()
    fun onRefresh()
    fun reloadBuckets()
    fun setLoading(loading: Boolean)
    fun showDirectionsDialog(item: Item, onBtnPress: () -> Unit)
    fun showPackagingDialog(item: Item, onBtnPress: () -> Unit)
    fun scrollToBucket(bucketId: Int)
    fun applyFilter(filter: UiEvent)
    fun clearFilters()
    fun showBuckets()
    fun selectBucket(label: String)
    fun onBucketsLoaded()
    fun openSearch()
    fun showSections(sections: List<DiscoverBucketRow>)
}
