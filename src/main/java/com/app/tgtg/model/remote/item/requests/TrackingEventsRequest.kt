package com.app.tgtg.model.remote.item.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A batch of tracking events of a user.
 */
@Serializable
data class TrackingEventsRequest(
    @SerialName("user_id")
    var userId: String? = null,
    var events: List<TrackingEventRequest>? = null,
)
