/*
 * Holds a decoded email-update response; every field has a default, so a missing key decodes as
 * null or 0.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateEmailResult(
    @SerialName("email_updated")
    var emailUpdated: Int = 0,
    var msg: String? = null,
    @SerialName("status_code")
    var statusCode: Int = 0
)
