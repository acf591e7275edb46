/*
 * Serializable wrapper for item price calculations, which decode as an empty list when the field
 * is absent.
 */
package com.app.tgtg.model.remote.item.response

import com.app.tgtg.model.remote.payment.PriceCalculation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PriceCalculationsResponse (
    @SerialName("items")
    var prices: List<PriceCalculation> = ArrayList(),
)
