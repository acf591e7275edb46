package com.app.tgtg.model.remote.support.response

import android.os.Parcelable
import com.app.tgtg.model.remote.payment.Price
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer to a consumer support ticket. When the ticket qualifies for an automatic refund it
 * carries the refund's id and amount, and the app offers the user the choice.
 */
@Parcelize
@Serializable
data class ConsumerSupportResponse(
    @SerialName("ticket_id")
    var ticketId: String? = null,
    @SerialName("refunding_uuid")
    var refundingUuid: String? = null,
    @SerialName("refund_amount")
    var refundAmount: Price? = null,
) : Parcelable
