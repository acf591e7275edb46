package com.app.tgtg.model.remote.order

import kotlinx.serialization.Serializable

/**
 * The rating sent for an order: the overall score, and the scores of the content and of the
 * service, each with its optional complaints.
 */
@Serializable
data class OrderRatingItem(
    var overall: Rating,
    var content: Rating,
    var service: Rating
)
