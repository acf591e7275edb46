/*
 * Serializable holder for the single result string that a card-deletion response returns.
 */
package com.app.tgtg.model.remote.payment.response

import kotlinx.serialization.Serializable

@Serializable
data class DeleteCardResponse (
    val result: String
)
