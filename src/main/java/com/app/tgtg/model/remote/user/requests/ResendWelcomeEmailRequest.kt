/*
 * Serializable request carrying one required user id, encoded under the JSON key user_id.
 */
package com.app.tgtg.model.remote.user.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResendWelcomeEmailRequest(
    @SerialName("user_id") val userId : String
)
