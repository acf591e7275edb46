/*
 * Decoded discover response, mapping snake_case JSON keys to properties.
 */
package com.app.tgtg.model.remote.discover.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only groupings lacks a default, so decoding fails if that key is absent.
 */
@Serializable
data class DiscoverItemsResponse(
    @SerialName("item_availability_status")
    var state: DiscoverState? = null,
    @SerialName("groupings")
    var groupings: ArrayList<DiscoverGroup>,
    @SerialName("enabled_discover_experiments")
    val enabledDiscoverExperiments: ArrayList<String>? = null
)
