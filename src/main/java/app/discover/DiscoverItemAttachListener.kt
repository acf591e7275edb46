/*
 * Clears impression records when a bucket row leaves the RecyclerView. When a
 * DiscoverBucketPresenter child detaches, each item in its adapter is removed from
 * ItemImpressionManager under that row's bucketId. Attaching a child does nothing.
 */
package app.discover

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ItemImpressionManager
import app.discover.careers.DiscoverBucketPresenter
import com.app.tgtg.model.remote.discover.response.ItemBucket

class DiscoverItemAttachListener : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewDetachedFromWindow(view: View) {
        if (view is DiscoverBucketPresenter) {
            val discoverRowView = view
            // The adapter must be set and the row must be an ItemBucket, or the !! or the cast
            // throws.
            for (item in discoverRowView.adapter!!.items) {
                ItemImpressionManager.get(discoverRowView.context).removeImpression(item, (discoverRowView.row as ItemBucket).bucketId)
            }
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {
    }
}
