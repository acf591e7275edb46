package com.app.tgtg.model.remote.item.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One tracking event (HEARTBEAT, IMPRESSIONS...) with its data as JSON text, when it happened in
 * UTC and in local time, and the session it belongs to.
 */
@Serializable
data class TrackingEventRequest(
    @SerialName("event_type")
    var eventType: String? = null,
    var data: String? = null,
    var timestamp: String? = null,
    @SerialName("local_timestamp")
    var localTimestamp: String? = null,
    @SerialName("session_id")
    var sessionId: String? = null,
)
