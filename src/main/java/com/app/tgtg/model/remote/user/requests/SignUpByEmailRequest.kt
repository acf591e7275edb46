package com.app.tgtg.model.remote.user.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SignUpByEmailRequest(
    @SerialName("country_id")
    var countryId: String? = null,
    @SerialName("device_type")
    var deviceType: String? = null,
    var email: String? = null,
    var password: String? = null,
    @SerialName("newsletter_opt_in")
    var newsletterOptIn: Boolean = false,
    @SerialName("push_notification_opt_in")
    var pushNotificationOptIn: Boolean = true,
)
