/*
 * Lists the possible outcomes of an order cancellation, which are encoded in JSON by their
 * constant names.
 */
package com.app.tgtg.model.remote.order

import kotlinx.serialization.Serializable

@Serializable(with = CancelOrderErrorStateSerializer::class)
enum class CancelOrderErrorState {
    ALREADY_CANCELLED, ILLEGAL_ORDER_STATE, INVALID_CANCEL_REASON, CANCEL_DEADLINE_EXCEEDED, SUCCESS
}
