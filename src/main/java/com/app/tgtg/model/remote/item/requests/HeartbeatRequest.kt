/*
 * Serializable heartbeat request body that carries UTC and local timestamp strings plus an
 * optional user id.
 */
package com.app.tgtg.model.remote.item.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HeartbeatRequest(
    @SerialName("timestamp_utc")
    var timeStampUtc: String,
    @SerialName("timestamp_local")
    var timeStampLocal: String,
    @SerialName("user_id")
    var userId: String? = null,
) {
    /**
     * Produces text such as "userId: null, local:  L, utc: U", where a null userId prints as
     * "null".
     */
    override fun toString(): String {
        return StringBuilder("userId: ")
            .append(userId).append(", local: ")
            .append(" ")
            .append(timeStampLocal).append(", utc: ")
            .append(timeStampUtc)
            .toString()
    }
}
