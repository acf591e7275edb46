/*
 * Serializable latitude/longitude pair that can be compared against a Google Maps LatLng.
 */
package com.app.tgtg.model.remote.mapService

import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class GeoLocation (
    @Required
    var latitude: Double = 0.0,
    @Required
    var longitude: Double = 0.0,
){
    /**
     * An overload, not an override of Any.equals: it compares both coordinates with exact Double
     * equality.
     */
    fun equals(latLng: LatLng): Boolean{
        return latLng.latitude == latitude && latLng.longitude == longitude
    }
}
