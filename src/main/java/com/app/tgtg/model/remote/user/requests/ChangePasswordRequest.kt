/*
 * Holds the old and new password and a refresh token, serialized under snake_case keys, with every
 * field defaulting to null.
 */
package com.app.tgtg.model.remote.user.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequest(
    @SerialName("new_password")
    var newPassword: String? = null,
    @SerialName("old_password")
    var oldPassword: String? = null,
    @SerialName("refresh_token")
    var refreshToken: String? = null,
)
