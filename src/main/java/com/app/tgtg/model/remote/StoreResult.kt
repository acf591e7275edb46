/*
 * Decodes a single-store response; business stays null when absent, and statusCode defaults to
 * zero.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StoreResult(
    var business: Store? = null,

    var msg: String? = null,

    @SerialName("status_code")
    var statusCode: Int = 0
)
