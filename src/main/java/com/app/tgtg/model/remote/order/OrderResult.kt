package com.app.tgtg.model.remote.order

import com.app.tgtg.model.remote.Order
import kotlinx.serialization.Serializable

/**
 * The answer to a single order request.
 */
@Serializable
data class OrderResult(
    var order: Order,
)
