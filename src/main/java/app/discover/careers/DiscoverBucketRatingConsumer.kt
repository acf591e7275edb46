/*
 * Forwards each accepted value, cast to DiscoverCarouselItemView, to the presenter's itemConsumer
 * together with its adapter; both must be set before this is called.
 */
package app.discover.careers

import androidx.core.util.Consumer
import app.discover.carousel.DiscoverCarouselItemView

class DiscoverBucketRatingConsumer<T>(private val host: DiscoverBucketPresenter) : Consumer<T> {
    override fun accept(it: T) {
        host.itemConsumer!!.accept(it as DiscoverCarouselItemView, host.adapter!!)
    }
}
