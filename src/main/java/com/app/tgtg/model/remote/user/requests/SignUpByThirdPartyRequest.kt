package com.app.tgtg.model.remote.user.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sign-up with a token of a third party (GOOGLE or FACEBOOK as authorization_provider).
 */
@Serializable
data class SignUpByThirdPartyRequest(
    @SerialName("authorization_token")
    var authorizationToken: String? = null,
    @SerialName("device_type")
    var deviceType: String? = null,
    @SerialName("authorization_provider")
    var provider: String? = null,
    @SerialName("country_id")
    var countryId: String? = null,
    @SerialName("newsletter_opt_in")
    var newsletterOptIn: Boolean = false,
    @SerialName("push_notification_opt_in")
    var pushNotificationOptIn: Boolean = true,
)
