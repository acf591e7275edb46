/*
 * Casts its argument to a carousel DiscoverAdapter and passes it to the owner's presenter
 * showBucket. Any other argument type throws ClassCastException.
 */
package app.discover

import androidx.core.util.Consumer
import app.discover.carousel.DiscoverAdapter

class AdapterConsumer<T>(private val owner: DiscoverView2) : Consumer<T> {

    override fun accept(t: T) {
        val discoverAdapter = t as DiscoverAdapter
        owner.presenter.showBucket(discoverAdapter)
    }
}
