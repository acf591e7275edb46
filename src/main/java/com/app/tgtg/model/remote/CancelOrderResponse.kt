package com.app.tgtg.model.remote

import com.app.tgtg.model.remote.order.CancelOrderErrorState
import kotlinx.serialization.Serializable

/**
 * The answer to a cancel request: the state says whether the order was cancelled or why not.
 */
@Serializable
data class CancelOrderResponse(
    val state: CancelOrderErrorState? = null
)
