package com.app.tgtg.model.remote.user.response

import com.app.tgtg.model.remote.Order
import kotlinx.serialization.Serializable

/**
 * The user's orders as the startup answer holds them.
 */
@Serializable
data class ListOrders(
    var orders: ArrayList<Order>? = null,
)
