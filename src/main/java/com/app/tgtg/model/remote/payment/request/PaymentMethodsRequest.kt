/*
 * Request body that lists the payment providers and types the client supports, as a
 * supported_types array.
 */
package com.app.tgtg.model.remote.payment.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethodsRequest(
    @SerialName("supported_types")
    val supportedTypes: ArrayList<PaymentMethodsRequestItem>
)
