package app.discover

import app.cache.dao.UserSession
import app.discover.carousel.DiscoverAdapter
import app.discover.carousel.DiscoverCarouselItemView
import app.discover.carousel.StoreListAdapter
import app.model.filters.UiEvent
import app.util2.TimeUtil
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.net.UnknownHostException

/**
 * Presenter of the discover tab. It loads the rows through the DiscoverDataSource and hands them to
 * the view (DiscoverView2), and turns the taps the rows report into navigation.
 */
class DiscoverPresenter2(
    private val model: DiscoverModel,
    private val view: DiscoverPresenter,
    private val navigator: DiscoverNavigator,
    private val shouldAnimate: Boolean,
    val scope: CoroutineScope
) : DiscoverView {

    val dataSource: DiscoverDataSource = model

    // The favourites bucket shown last and the carousel adapter that shows it.
    var currentBucket: ItemBucket? = null
    var adapter: DiscoverAdapter? = null

    // The card whose item view was opened last; its item is refreshed when the tab resumes.
    private var selectedItemView: DiscoverCarouselItemView? = null

    override fun start() {
        view.onBucketsLoaded()
        loadRows(false)
    }

    private fun loadRows(forceRefresh: Boolean) {
        scope.launch {
            try {
                val rows = dataSource.refreshSession(forceRefresh) ?: return@launch
                view.reloadBuckets()
                view.showSections(rows.rows)
                if (UserSession.instance.shouldShowPanic()) {
                    view.selectBucket(UserSession.instance.userSettings.panicMessage ?: "")
                }
                view.setLoading(UserSession.instance.needsEmailVerification())
            } catch (e: Exception) {
                view.applyFilter(if (e is UnknownHostException) UiEvent.Submit else UiEvent.Cancel)
            }
        }
    }

    override fun showLoading() {
        view.onDetach()
    }

    // The verify-email banner was tapped: the email is edited on its own screen.
    override fun hideLoading() {
        view.openSearch()
        navigator.openEditData()
    }

    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            ClearLambda(this).invoke()
            view.onBucketsLoaded()
            loadRows(true)
        } else {
            view.onAttach()
        }
    }

    // Favourite tapped on a card: the item leaves the favourites and the rows reload.
    override fun showItem(item: DiscoverItem?) {
        val offer = item as? Item ?: return
        scope.launch {
            try {
                dataSource.removeItem(offer)
                loadRows(true)
            } catch (e: Exception) {
                view.applyFilter(if (e is UnknownHostException) UiEvent.Submit else UiEvent.Cancel)
            }
        }
    }

    // Reserve tapped on a card of a bucket: checkout opens once the packaging rules are accepted.
    override fun showItemInBucket(item: DiscoverItem?, adapter: DiscoverAdapter?) {
        val offer = item as? Item ?: return
        if (offer.itemsAvailable <= 0) {
            view.showBuckets()
            return
        }
        val book = { view.showPackagingDialog(offer) { navigator.openCheckout(offer, adapter?.listType) } }
        // A bag collected on a later day is confirmed first with the pickup date.
        val start = offer.pickupInterval?.intervalStart
        if (start != null && TimeUtil.daysBetween(TimeUtil.parseUtcMillis(start)).toLong() > 0) {
            view.showDirectionsDialog(offer, book)
        } else {
            book()
        }
    }

    // The favourites bucket changed: it is loaded again and shown in its adapter.
    override fun showBucket(adapter: DiscoverAdapter?) {
        this.adapter = adapter
        scope.launch {
            try {
                val bucket = dataSource.loadBucket() ?: return@launch
                currentBucket = bucket
                adapter?.updateItems(bucket.items ?: emptyList(), bucket.bucketId)
            } catch (e: Exception) {
                view.applyFilter(if (e is UnknownHostException) UiEvent.Submit else UiEvent.Cancel)
            }
        }
    }

    override fun showDiscoverItem(itemView: DiscoverCarouselItemView?, adapter: DiscoverAdapter?) {
        itemView ?: return
        selectedItemView = itemView
        this.adapter = adapter
        navigator.openItemView(itemView, adapter?.listType ?: "", shouldAnimate)
    }

    override fun showStoreInfo(store: StoreInformation?, adapter: StoreListAdapter?) {
        store ?: return
        navigator.openStoreInfo(store, adapter?.label)
    }

    // The panic banner was closed: it stays away for this session.
    override fun showEmpty() {
        UserSession.instance.panicAcknowledged = true
    }

    override fun onResume() {
        selectedItemView?.let {
            selectedItemView = null
            ItemSelectedRunnable(this, it).run()
        }
        val age = System.currentTimeMillis() - DiscoverCache.lastUpdateMillis
        if (age >= DiscoverCache.CACHE_TIMEOUT_MILLIS && !dataSource.isLoading) {
            dataSource.refresh()
            view.onBucketsLoaded()
            loadRows(false)
        }
    }
}
