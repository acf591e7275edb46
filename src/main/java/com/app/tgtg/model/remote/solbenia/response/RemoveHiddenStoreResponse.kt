/*
 * Serializable holder of one state string, which defaults to null when the JSON omits it.
 */
package com.app.tgtg.model.remote.solbenia.response

import kotlinx.serialization.Serializable

@Serializable
data class RemoveHiddenStoreResponse(
    var state: String? = null
)
