package com.app.tgtg.model.remote.order.response

import com.app.tgtg.model.remote.Order
import kotlinx.serialization.Serializable

/**
 * The answer to a create-order request: SUCCESS with the new order, or why none was created. The
 * checkout screen picks its message by the state's ordinal, so the declaration order is fixed.
 */
@Serializable
data class CreateOrderResponse(
    var state: CreateOrderState? = null,
    var order: Order? = null,
) {
    @Serializable
    enum class CreateOrderState {
        USER_BLOCKED,
        SALE_CLOSED,
        SOLD_OUT,
        OVER_USER_LIMIT,
        INSUFFICIENT_STOCK,
        SUCCESS
    }
}
