/*
 * Holds a south-west and a north-east corner, both defaulting to a fresh LatLngInfo(). It turns
 * them into Google or Huawei bounds by including both points in that library's bounds builder.
 */
package app.location.model

import com.app.tgtg.model.remote.item.LatLngInfo

class LatLngBoundsInfo(
    val southWest: LatLngInfo = LatLngInfo(),
    val northEast: LatLngInfo = LatLngInfo()
) {

    fun toGoogleBounds(): com.google.android.gms.maps.model.LatLngBounds {
        val builder = com.google.android.gms.maps.model.LatLngBounds.Builder()
        // The builder grows its box to contain every included point, so the result covers both
        // corners.
        builder.include(southWest.latLngGoogle)
        builder.include(northEast.latLngGoogle)
        return builder.build()
    }

    fun toHuaweiBounds(): com.huawei.hms.maps.model.LatLngBounds {
        return com.huawei.hms.maps.model.LatLngBounds.builder()
            .include(southWest.latLngHuawei)
            .include(northEast.latLngHuawei)
            .build()
    }

}
