/*
 * Decoded map location: a radius, display name, center point and nested bounding box.
 */
package com.app.tgtg.model.remote.mapService

import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property has a default, so a key missing from the JSON decodes to 0.0 or null.
 */
@Serializable
data class Locations(
    var radius: Double = 0.0,
    @SerialName(value = "display_name")
    var displayName: String? = null,
    @SerialName(value = "center")
    var mapCenter: LatLngInfo? = null,
    @SerialName(value = "bounding_box")
    var mapBoundingBox: MapBoundingBox? = null
)
