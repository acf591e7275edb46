package com.app.tgtg.model.remote.store.requests

import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks for a store's page; origin lets the backend give the store's distance from the user.
 */
@Serializable
data class StoreRequest(
    @SerialName("user_id")
    var userId: String? = null,
    var origin: LatLngInfo? = null,
)
