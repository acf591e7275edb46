/*
 * Runnable that shows the added-to-favorites message with a small heart icon; it does nothing
 * while the activity's messageBar is null.
 */
package app.discover.browse

import com.app.tgtg.R
import com.app.tgtg.activities.tabdiscover.browsebuckets.BrowseBuckets

class FavoriteSnackbar(private val browseBuckets: BrowseBuckets) : Runnable {

    override fun run() {
        browseBuckets.messageBar?.show(R.string.added_to_favorites_snack_message, R.drawable.ic_heart_small)   }
}
