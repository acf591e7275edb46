package app.discover

import app.discover.carousel.DiscoverAdapter
import app.discover.carousel.DiscoverCarouselItemView
import b.g.a.d.d.n.b_2

class BucketAdapterConsumer<T, U>(private val owner: DiscoverView2) : b_2 {

    /**
     * The first argument must be a carousel item view and the second its DiscoverAdapter, or the
     * casts throw.
     */
    override fun a(t: Any?, u: Any?) {
        val discoverCarouselItemView = t as DiscoverCarouselItemView
        val discoverAdapter = u as DiscoverAdapter
        owner.presenter.showDiscoverItem(discoverCarouselItemView, discoverAdapter)
    }
}
