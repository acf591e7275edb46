package app.discover.careers

import app.discover.carousel.DiscoverCarouselItemView

class DiscoverBucketRatingConsumer<T>(private val host: DiscoverBucketPresenter) : e1.j.j.a<T> {
    override fun accept(it: T) {
        // Throws if itemConsumer is null or the argument is not a DiscoverCarouselItemView.
        host.itemConsumer!!.a(it as DiscoverCarouselItemView, host.scope)
    }
}
