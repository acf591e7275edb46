/*
 * Forwards a favorite click on a nearby item to the owner's onFavoriteClick, doing nothing while
 * it is unset.
 */
package app.itemview.description

import com.app.tgtg.activities.tabdiscover.model.DiscoverItem

class NearbyFavoriteListener(
    private val owner: NearbyItemsView
) : Function1<DiscoverItem, Unit> {
    override fun invoke(item: DiscoverItem) {
        if (owner.onFavoriteClick != null) {
            owner.onFavoriteClick!!.invoke(item)
        }
    }
}
