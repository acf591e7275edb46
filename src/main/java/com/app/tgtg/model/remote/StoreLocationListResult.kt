/*
 * Decodes a list of store coordinates; info defaults to an empty list when absent.
 */
package com.app.tgtg.model.remote

import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.serialization.Serializable

@Serializable
data class StoreLocationListResult(

    var info: MutableList<LatLngInfo>? = mutableListOf()
)
