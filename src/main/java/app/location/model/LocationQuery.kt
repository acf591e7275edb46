package app.location.model

import com.app.tgtg.model.remote.item.LatLngInfo

/**
 * minValue and maxValue default to 0 and may also be null.
 */
class LocationQuery(
    val center: LatLngInfo = LatLngInfo(),
    val bounds: LatLngBoundsInfo = LatLngBoundsInfo(),
    val minValue: Int? = 0,
    val maxValue: Int? = 0
)
