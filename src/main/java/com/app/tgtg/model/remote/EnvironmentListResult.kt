package com.app.tgtg.model.remote

import kotlinx.serialization.Serializable

/**
 * The servers the debug menu can point the app at.
 */
@Serializable
data class EnvironmentListResult(
    var entries: ArrayList<Server>? = null,
)
