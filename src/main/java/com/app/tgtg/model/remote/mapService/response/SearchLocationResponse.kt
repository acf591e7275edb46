/*
 * Serializable search result wrapping an optional list of Locations, null unless supplied.
 */
package com.app.tgtg.model.remote.mapService.response

import com.app.tgtg.model.remote.mapService.Locations
import kotlinx.serialization.Serializable

@Serializable
data class SearchLocationResponse(var locations: List<Locations>? = null)
