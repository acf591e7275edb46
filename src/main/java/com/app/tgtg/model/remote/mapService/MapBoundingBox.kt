/*
 * Two corner points of a map area, read from the top_left and bottom_right keys.
 */
package com.app.tgtg.model.remote.mapService

import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A corner stays null when its key is missing.
 */
@Serializable
data class MapBoundingBox(
    @SerialName(value = "top_left")
    var mapTopLeft: LatLngInfo? = null,
    @SerialName(value = "bottom_right")
    var mapBottomRight: LatLngInfo? = null
)
