/*
 * Both fields default to fixed strings, and @Required makes each key mandatory in decoded input.
 */
package com.app.tgtg.model.remote.order

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class CustomBcmAdyenPayload(
    @Required
    val name: String? = "Payconiq by Bancontact",
    @Required
    val type: String? = "bcmc_mobile_app"
)
