/*
 * Casts its argument to DiscoverItem and passes it to the owner's presenter showItem. Other types
 * throw ClassCastException.
 */
package app.discover

import androidx.core.util.Consumer
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem

class DiscoverItemConsumer<T>(private val owner: DiscoverView2) : Consumer<T> {

    override fun accept(t: T) {
        val discoverItem = t as DiscoverItem
        owner.presenter.showItem(discoverItem)
    }
}
