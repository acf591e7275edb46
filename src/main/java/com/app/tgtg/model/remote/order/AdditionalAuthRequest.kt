/*
 * Carries a payment provider name and authorization payload, serialized with the provider under
 * the "payment_provider" key.
 */
package com.app.tgtg.model.remote.order

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both plugins require AuthorizationPayload to be Parcelable and Serializable as well.
 */
@Parcelize
@Serializable
data class AdditionalAuthRequest(
    @SerialName("payment_provider")
    val paymentProvider: String,
    val payload: AuthorizationPayload
) : Parcelable
