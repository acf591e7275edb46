package app.discover

import app.discover.carousel.StoreListAdapter
import b.g.a.d.d.n.b_2
import com.app.tgtg.model.remote.item.StoreInformation

class StoreInformationConsumer<T, U>(private val owner: DiscoverView2) : b_2 {

    /**
     * Expects a StoreInformation and then its StoreListAdapter; other types throw
     * ClassCastException.
     */
    override fun a(t: Any?, u: Any?) {
        val storeInformation = t as StoreInformation
        val storeListAdapter = u as StoreListAdapter
        owner.presenter.showStoreInfo(storeInformation, storeListAdapter)
    }
}
