/*
 * Request body for deleting a saved card, serializable to JSON and parcelable between Android
 * components.
 */
package com.app.tgtg.model.remote.payment.request

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The cardIdentifier value is sent under the JSON key provider_token.
 */
@Parcelize
@Serializable
data class DeleteCardRequest(
    @SerialName("payment_provider")
    val paymentProvider: String?,
    @SerialName("provider_token")
    val cardIdentifier: String?,
    @SerialName("user_id")
    val userId: String?
) : Parcelable
