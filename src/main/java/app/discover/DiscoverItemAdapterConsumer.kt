package app.discover

import app.discover.carousel.DiscoverAdapter
import b.g.a.d.d.n.b_2
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem

class DiscoverItemAdapterConsumer<T, U>(private val owner: DiscoverView2) : b_2 {

    /**
     * Order matters: the item first, then the DiscoverAdapter of the bucket holding it.
     */
    override fun a(t: Any?, u: Any?) {
        val discoverItem = t as DiscoverItem
        val discoverAdapter = u as DiscoverAdapter
        owner.presenter.showItemInBucket(discoverItem, discoverAdapter)
    }
}
