/*
 * Casts its inputs to StoreInformation and StoreListAdapter and forwards the pair to the owner's
 * presenter showStoreInfo. A mismatch throws ClassCastException.
 */
package app.discover

import app.discover.carousel.StoreListAdapter
import com.google.android.gms.common.util.BiConsumer
import com.app.tgtg.model.remote.item.StoreInformation

class StoreInformationConsumer<T, U>(private val owner: DiscoverView2) : BiConsumer<T, U> {

    override fun accept(t: T, u: U) {
        val storeInformation = t as StoreInformation
        val storeListAdapter = u as StoreListAdapter
        owner.presenter.showStoreInfo(storeInformation, storeListAdapter)
    }
}
