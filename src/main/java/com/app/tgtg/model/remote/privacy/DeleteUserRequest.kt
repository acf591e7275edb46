package com.app.tgtg.model.remote.privacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks the backend to delete the user; the ids let it remove the device's push and advertising
 * records too.
 */
@Serializable
data class DeleteUserRequest(
    @SerialName("advertising_id")
    var advertisingId: String? = null,
    @SerialName("firebase_token")
    var firebaseToken: String? = null,
)
