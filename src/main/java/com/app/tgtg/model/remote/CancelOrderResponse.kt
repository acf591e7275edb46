package com.app.tgtg.model.remote

import com.app.tgtg.model.remote.order.CancelOrderErrorState
import kotlinx.serialization.Serializable

/**
 * The answer to a cancel request: SUCCESS, or why the order could not be cancelled.
 */
@Serializable
data class CancelOrderResponse(
    var state: CancelOrderErrorState? = null,
)
