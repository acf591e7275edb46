package com.app.tgtg.model.remote.order

import kotlinx.serialization.Serializable

/**
 * The rating of an order as sent to the backend: an overall score and the scores (with any
 * complaints) for the content of the bag and for the store's service.
 */
@Serializable
data class OrderRatingItem(
    var overall: Rating,
    var content: Rating,
    var service: Rating,
)
