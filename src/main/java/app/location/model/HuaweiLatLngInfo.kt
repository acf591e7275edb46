/*
 * Adapts a LatLngInfo so the Huawei clustering library can place it, reading the position from the
 * info's latLngHuawei on each call. Equality, hash code and toString all delegate to the wrapped
 * info, so two wrappers around equal infos count as the same item.
 */
package app.location.model

import com.app.tgtg.model.remote.item.LatLngInfo
import com.huawei.hms.maps.model.LatLng

/**
 * Wraps a LatLngInfo as a ClusterItem for Huawei maps. Title and snippet are always null.
 */
class HuaweiLatLngInfo(private val info: LatLngInfo) : com.huawei.hms.maps.clustering.ClusterItem {

    override fun getPosition(): LatLng {
        return info.latLngHuawei
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getSnippet(): String? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HuaweiLatLngInfo) return false

        return info == other.info
    }

    override fun hashCode(): Int {
        return info.hashCode()
    }

    override fun toString(): String {
        return "HuaweiLatLngInfo(info=${info})"
    }

}
