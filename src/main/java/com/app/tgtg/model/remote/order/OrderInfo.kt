package com.app.tgtg.model.remote.order

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Status of an order being created, polled after a create request until it leaves the
 * intermediate states.
 */
@Serializable
data class OrderInfo(
    @SerialName("id")
    var id: String? = null,
    var state: OrderInfoState? = null,
) {
    @Serializable
    enum class OrderInfoState {
        RESERVED,
        WAITING,
        DISPATCHED,
        CANCELED,
        CANCELED_PAYMENT_FAILED,
        CANCELED_SOUT,
        EXPIRED
    }
}
