package com.app.tgtg.model.remote.user.response

import kotlinx.serialization.Serializable

/**
 * Remote data class object from the api.
 */
@Serializable
data class LocalTime(
    var hour: Int? = null,
    var minute: Int? = null,
    var nano: Int? = null,
    var second: Int? = null
)
