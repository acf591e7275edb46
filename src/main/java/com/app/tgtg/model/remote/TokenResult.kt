/*
 * Holds a decoded token response: snake_case JSON keys map onto properties, and the defaults let
 * absent keys decode as null or 0.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenResult(
    @SerialName("access_token")
    var accessToken: String? = null,
    @SerialName("refresh_token")
    var refreshToken: String? = null,
    var msg: String? = null,
    @SerialName("status_code")
    var statusCode: Int = 0
)
