/*
 * Wraps an item as a map cluster marker placed at its store's coordinates. A store without
 * coordinates is placed at 0,0, and no title or snippet is given.
 */
package app.browse.item

import com.app.tgtg.model.remote.item.response.Item
import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.clustering.ClusterItem

class ItemMapMarker(val item: Item) : ClusterItem {
    override fun getPosition(): LatLng {
        return if (item.store.storeLocation.latLngInfo == null) {
            LatLng(0.0, 0.0)
        } else item.store.storeLocation.latLngInfo!!.latLngHuawei
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getSnippet(): String? {
        return null
    }
}
