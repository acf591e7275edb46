/*
 * Decodes a token refresh response; either field stays null when its key is absent from the JSON.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenResult(
    @SerialName("access_token")
    var accessToken: String? = null,

    @SerialName("refresh_token")
    var refreshToken: String? = null,
)
