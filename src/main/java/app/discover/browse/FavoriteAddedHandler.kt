/*
 * Callback for an item. Only an item marked favorite has an effect: it logs an add-to-favorites
 * event tagged as coming from a discover bucket, then posts a FavoriteSnackbar to the activity's
 * UI thread.
 */
package app.discover.browse

import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import com.app.tgtg.activities.tabdiscover.browsebuckets.BrowseBuckets
import com.app.tgtg.model.remote.item.response.Item

class FavoriteAddedHandler(private val browseBuckets: BrowseBuckets) : (Item) -> Unit {

    override fun invoke(item: Item) {
        if (item.favorite) {
            EventTrackingManager.trackWithParam(AnalyticsEvent.ACTION_ADD_TO_FAVORITES, "Source", "Discover_Bucket")
            browseBuckets.runOnUiThread(FavoriteSnackbar(browseBuckets))
        }
    }
}
