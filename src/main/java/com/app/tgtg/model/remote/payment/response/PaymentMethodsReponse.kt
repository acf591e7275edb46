/*
 * Holds a client token and a list of payment methods, decoded from snake_case JSON keys, and
 * parcelable for Android bundles.
 */
package com.app.tgtg.model.remote.payment.response

import android.os.Parcelable

import com.app.tgtg.model.remote.payment.PaymentMethods

import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class PaymentMethodsReponse(
    @SerialName("braintree_client_token") val braintreeClientToken: String? = null,
    @SerialName("payment_methods") var paymentMethods: ArrayList<PaymentMethods>? = null
) : Parcelable
