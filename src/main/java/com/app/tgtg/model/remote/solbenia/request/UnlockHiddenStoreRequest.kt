/*
 * Serializable body pairing a user id with a code, which serializes under the key unlock_code.
 */
package com.app.tgtg.model.remote.solbenia.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UnlockHiddenStoreRequest(
    @SerialName("unlock_code")
    var code: String?,

    @SerialName("user_id")
    var userId: String?
)
