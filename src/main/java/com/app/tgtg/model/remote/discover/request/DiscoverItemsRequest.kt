package com.app.tgtg.model.remote.discover.request

import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request params for discover items request
 */
@Serializable
data class DiscoverItemsRequest(
    @SerialName("user_id")
    val userId: String? = null,
    @SerialName("bucket_identifiers")
    val bucketIds: ArrayList<String>? = null,
    val origin: LatLngInfo? = null,
    val radius: Double? = null,
    @SerialName("discover_experiments")
    val discoveryExperiments: ArrayList<String>? = null,
)
