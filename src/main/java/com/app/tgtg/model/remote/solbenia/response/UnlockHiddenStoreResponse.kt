/*
 * Serializable holder of one optional state string; decoding JSON without that key leaves it null.
 */
package com.app.tgtg.model.remote.solbenia.response

import kotlinx.serialization.Serializable

@Serializable
data class UnlockHiddenStoreResponse(
    var state: String? = null
)
