/*
 * Removes tracked item impressions when a store item view leaves the window; attaching a view does
 * nothing. StoreItemView and CompactStoreItemView are handled the same way, and the presenter's
 * bucket id scopes the removal.
 */
package app.discover.careers

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ItemImpressionManager
import app.discover.carousel.StoreItemView
import app.ui.map.CompactStoreItemView
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.app.tgtg.model.remote.item.response.Item

class DiscoverItemClickListener(private val host: DiscoverBucketPresenter, private val context: Context) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewDetachedFromWindow(view: View) {
        if (view is StoreItemView) {
            if (view.item is Item) {
                // host.bucket must be an ItemBucket here or the cast throws; views whose item is
                // not an Item are skipped.
                ItemImpressionManager.get(context).removeImpression(view.item as Item, (host.bucket as ItemBucket).bucketId)
            }
        }
        if (view is CompactStoreItemView) {
            if (view.item is Item) {
                ItemImpressionManager.get(context).removeImpression(view.item as Item, (host.bucket as ItemBucket).bucketId)
            }
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {}
}
