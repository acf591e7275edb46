package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A page of orders with the server's clock at the time of the answer, which the app uses to
 * measure its own clock's skew.
 */
@Serializable
data class OrderListResult(
    @SerialName("current_time")
    var currentServerTime: String? = null,
    @SerialName("has_more")
    var hasMore: Boolean = false,
    @SerialName("orders")
    var orderList: List<Order>? = null,
)
