package com.app.tgtg.model.remote.support.response

import com.app.tgtg.model.remote.support.RefundType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sends the user's choice for the refund a support ticket offered.
 */
@Serializable
data class ConsumerRefundChoiceRequest(
    @SerialName("refunding_uuid")
    var refundingUuid: String? = null,
    @SerialName("refunding_type")
    var refundType: RefundType,
)
