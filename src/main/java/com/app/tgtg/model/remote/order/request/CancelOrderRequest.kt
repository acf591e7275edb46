/*
 * Request body for cancelling an order; cancelReasonId is serialized as cancel_reason_id and
 * defaults to "1" when not given.
 */
package com.app.tgtg.model.remote.order.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CancelOrderRequest(
    @SerialName(value = "cancel_reason_id")
    var cancelReasonId: String = "1",
)
