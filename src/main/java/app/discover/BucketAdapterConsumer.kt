/*
 * A two-argument callback that casts its inputs to a DiscoverCarouselItemView and a carousel
 * DiscoverAdapter, then hands both to the owner's presenter showDiscoverItem. A wrong type throws
 * ClassCastException.
 */
package app.discover

import app.discover.carousel.DiscoverAdapter
import app.discover.carousel.DiscoverCarouselItemView
import com.google.android.gms.common.util.BiConsumer

class BucketAdapterConsumer<T, U>(private val owner: DiscoverView2) : BiConsumer<T, U> {

    override fun accept(t: T, u: U) {
        val discoverCarouselItemView = t as DiscoverCarouselItemView
        val discoverAdapter = u as DiscoverAdapter
        owner.presenter.showDiscoverItem(discoverCarouselItemView, discoverAdapter)
    }
}
