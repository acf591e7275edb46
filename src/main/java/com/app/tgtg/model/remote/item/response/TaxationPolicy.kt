/*
 * Tells whether a price already contains its taxes.
 */
package com.app.tgtg.model.remote.item.response

import kotlinx.serialization.Serializable

@Serializable
enum class TaxationPolicy {
    PRICE_DOES_NOT_INCLUDE_TAXES,
    PRICE_INCLUDES_TAXES
}
