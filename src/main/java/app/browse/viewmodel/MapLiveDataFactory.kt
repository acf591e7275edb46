package app.browse.viewmodel

import com.app.tgtg.model.remote.item.response.Item
import androidx.lifecycle.MutableLiveData

/** Factory for MutableLiveData<ArrayList<Item>>, the map items live data. */
object MapLiveDataFactory : () -> MutableLiveData<ArrayList<Item>> {
    /**
     * This is passed to lazy, so it runs once, on the first read of mapItemsLiveData.
     */
    override fun invoke(): MutableLiveData<ArrayList<Item>> = MutableLiveData()
}
