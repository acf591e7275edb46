/*
 * Holds a payment result that kotlinx.serialization decodes from JSON, mapping snake_case keys to
 * camelCase properties, and that Android can pass between components as a Parcelable; state is
 * decoded through OrderStateSerializer.
 */
package com.app.tgtg.model.remote.order.response

import android.os.Parcelable
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.order.OrderStateSerializer
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a response that omits any key still decodes;
 * state and payload have no SerialName and use their property names as keys.
 */
@Parcelize
@Serializable
data class PaymentResponse(
    @SerialName("failure_reason")
    val failureReason: String? = null,
    @SerialName("latest_change")
    val latestChange: LatestChange? = null,
    @SerialName("payment_id")
    val paymentId: String? = null,
    @SerialName("payment_provider")
    val paymentProvider: String? = null,
    @Serializable(with = OrderStateSerializer::class)
    val state: OrderState? = null,
    val payload: String? = null,
    @SerialName("biometrics_protected_secret")
    val secret: String? = null,
    @SerialName("user_id")
    val userId: String? = null,
    @SerialName("order_id")
    val orderId: String? = null,
) : Parcelable
