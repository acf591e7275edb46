/*
 * One supported_types entry: a provider name paired with its payment type names.
 */
package com.app.tgtg.model.remote.payment.request

import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethodsRequestItem(
    val provider: String,
    val payment_types: List<String>
)
