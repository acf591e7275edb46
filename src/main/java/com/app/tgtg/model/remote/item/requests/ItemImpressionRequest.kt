/*
 * Serializable request body with a user id under user_id, a list of impression records, and a
 * compact text form of those records.
 */
package com.app.tgtg.model.remote.item.requests

import app.analytics.ImpressionRecord
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ItemImpressionRequest(
    @SerialName("user_id") var userId: String? = null,
    var impressions: List<ImpressionRecord>? = null
){
    override fun toString(): String {
        // Writes each record as itemId(horizontal position,timestamp), comma-separated, and throws
        // if impressions is null.
        return impressions!!.joinToString(", ") { "${it.itemId}(${it.itemPositionHorizontal},${it.timeStampUtc})" }
    }
}
