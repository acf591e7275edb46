package com.app.tgtg.model.remote.payment.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The biometrics state of a payment: the id of the payment method the backend saved for it, which
 * the app then keeps behind the device's biometric lock.
 */
@Parcelize
@Serializable
data class BiometricsResponse(
    @SerialName("saved_payment_method_identifier")
    val savedPaymentMethodIdentifier: String? = null,
) : Parcelable
