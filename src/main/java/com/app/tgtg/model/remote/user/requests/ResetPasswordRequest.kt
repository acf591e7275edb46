/*
 * Serializable request holding one mutable email field, nullable and null by default.
 */
package com.app.tgtg.model.remote.user.requests

import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordRequest(
    var email : String? = null
)
