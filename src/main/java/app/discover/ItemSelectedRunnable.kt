/*
 * Launches work in the presenter's scope: the view's item goes through the data source's
 * updateItem and is refreshed with the result, then a reloaded bucket's items replace the current
 * bucket's and reach the adapter with its bucket id.
 */
package app.discover

import app.discover.carousel.DiscoverCarouselItemView
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.launch

class ItemSelectedRunnable(
    private val presenter: DiscoverPresenter2,
    private val view: DiscoverCarouselItemView,
) : Runnable {

    override fun run() {
        presenter.scope.launch {
            val item = try {
                presenter.dataSource.updateItem(view.item as Item)
            } catch (exc: Throwable) {
                // Any failure here, including a failed cast to Item, ends the coroutine before
                // anything is refreshed.
                return@launch
            }

            try {
                (view.item as Item).refresh(item)

                val bucket = presenter.dataSource.loadBucket()
                    ?: return@launch

                presenter.currentBucket?.items = bucket.items

                presenter.adapter?.updateItems(bucket.items, bucket.bucketId)
            } catch (exc: Throwable) {
                // failures while refreshing the item or its bucket are ignored
            }
        }
    }
}
