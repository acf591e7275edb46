package com.app.tgtg.model.remote.order

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The payment authorization sent with a pay request: which provider, and that provider's payload.
 */
@Parcelize
@Serializable
data class Authorization(
    @SerialName("payment_provider")
    val paymentProvider: String? = null,
    @SerialName("return_url")
    val returnUrl: String? = null,
    @SerialName("authorization_payload")
    val authorizationPayload: AuthorizationPayload? = null,
) : Parcelable
