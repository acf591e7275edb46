/*
 * Serializable third-party login request; accessToken defaults to null, while deviceType and
 * provider must be supplied when constructing it.
 */
package com.app.tgtg.model.remote.user.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginByThirdPartyRequest (
    
    @SerialName("access_token")
    var accessToken: String? = null,
    
    @SerialName("device_type")
    var deviceType : String,

    var provider: String
)
