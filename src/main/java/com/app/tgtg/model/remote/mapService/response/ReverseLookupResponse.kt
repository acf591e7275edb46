/*
 * Serializable reverse-lookup result holding one optional name, null when not supplied.
 */
package com.app.tgtg.model.remote.mapService.response

import kotlinx.serialization.Serializable

@Serializable
data class ReverseLookupResponse(var name: String? = null)
