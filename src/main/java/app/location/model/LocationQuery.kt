package app.location.model

import com.app.tgtg.model.remote.item.LatLngInfo

/**
 * Where the picker map moves: a location, or bounds fitted into a width and height in pixels.
 * width and height default to 0 and may also be null.
 */
class LocationQuery(
    val location: LatLngInfo? = null,
    val bounds: LatLngBoundsInfo? = null,
    val width: Int? = 0,
    val height: Int? = 0
)
