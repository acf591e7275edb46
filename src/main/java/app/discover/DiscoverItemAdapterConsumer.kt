/*
 * Casts the first argument to DiscoverItem and the second to a carousel DiscoverAdapter, then
 * forwards both to the owner's presenter showItemInBucket. Mismatched types throw
 * ClassCastException.
 */
package app.discover

import app.discover.carousel.DiscoverAdapter
import com.google.android.gms.common.util.BiConsumer
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem

class DiscoverItemAdapterConsumer<T, U>(private val owner: DiscoverView2) : BiConsumer<T, U> {

    override fun accept(t: T, u: U) {
        val discoverItem = t as DiscoverItem
        val discoverAdapter = u as DiscoverAdapter
        owner.presenter.showItemInBucket(discoverItem, discoverAdapter)
    }
}
