/*
 * Wraps one nullable email, which has no default and must be passed.
 */
package com.app.tgtg.model.remote.user.requests

import kotlinx.serialization.Serializable

@Serializable
data class CheckUserExistsRequest(
    var email: String?,
)
