package com.app.tgtg.model.remote.payment

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class AdyenCustomPayload(
    // Always written and expected on input, even when left at its default
    @Required val type: String = "scheme",
    val storedPaymentMethodId: String,
) {
    /**
     * Encodes with default Json settings, e.g. {"type":"scheme","storedPaymentMethodId":"abc"}.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
