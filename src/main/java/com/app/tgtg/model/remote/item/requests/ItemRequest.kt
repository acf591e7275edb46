/*
 * Serializable request body holding a user id and an origin coordinate, set through chainable
 * setters that change this instance and return it.
 */
package com.app.tgtg.model.remote.item.requests

import com.app.tgtg.model.remote.item.LatLngInfo
import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ItemRequest(
    @SerialName("user_id") private var userId: String? = null,
    private var origin: LatLngInfo? = null
) {
    fun setUserId(userId: String): ItemRequest {
        this.userId = userId
        return this
    }

    fun setOrigin(origin: LatLng): ItemRequest {
        // The Maps LatLng is copied into the serializable LatLngInfo by latitude and longitude.
        this.origin = LatLngInfo(origin.latitude, origin.longitude)
        return this
    }


    fun setOrigin(origin: LatLngInfo?): ItemRequest {
        this.origin = origin
        return this
    }
}
