package app.browse.viewmodel

import com.app.tgtg.model.remote.item.response.Item
import e1.r.s

/** Factory for s<ArrayList<Item>>, the map items live data. */
object MapLiveDataFactory : () -> s<ArrayList<Item>> {
    /**
     * This is passed to lazy, so it runs once, on the first read of mapItemsLiveData.
     */
    override fun invoke(): s<ArrayList<Item>> = s()
}
