/*
 * Carries a support message, subject, contact reason and user id as a kotlinx-serializable object
 * with nullable, mutable fields.
 */
package com.app.tgtg.model.remote.support.request

import app.refund.reason.ContactReason
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so an instance can be built empty; userId maps to the key user_id.
 */
@Serializable
data class BusinessSupportRequest(
    var message: String? = null,
    var subject: String? = null,
    var reason: ContactReason? = null,

    @SerialName("user_id")
    var userId: String? = null,
)
