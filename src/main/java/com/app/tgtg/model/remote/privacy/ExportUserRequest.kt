package com.app.tgtg.model.remote.privacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks the backend to e-mail the user an export of their data.
 */
@Serializable
data class ExportUserRequest(
    var email: String? = null,
    @SerialName("advertising_id")
    var advertisingId: String? = null,
    @SerialName("firebase_token")
    var firebaseToken: String? = null,
)
