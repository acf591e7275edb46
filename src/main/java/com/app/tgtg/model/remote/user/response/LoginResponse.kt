/*
 * Serializable login result that maps snake_case keys to tokens, startup data and a user count.
 */
package com.app.tgtg.model.remote.user.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if either token or startup_data is missing, since they have no defaults;
 * user_count may be absent.
 */
@Serializable
data class LoginResponse(
    @SerialName("access_token") var accessToken: String,
    @SerialName("refresh_token") var refreshToken: String,
    @SerialName("startup_data") var startupData: StartupResponse,
    @SerialName("user_count") var userCount: Int? = null
)
