/*
 * Request body carrying a user id and an activation code, serialized as user_id and
 * activation_code.
 */
package com.app.tgtg.model.remote.voucher.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddVoucherRequest(
    @SerialName("user_id") var userId: String?,
    @SerialName("activation_code")  var activationCode: String?
)
