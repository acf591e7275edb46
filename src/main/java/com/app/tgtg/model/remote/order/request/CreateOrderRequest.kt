/*
 * Request body giving how many items to order, serialized under the key item_count, and Parcelable
 * so it can travel between Android components.
 */
package com.app.tgtg.model.remote.order.request

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class CreateOrderRequest(
    @SerialName(value = "item_count")
    var quantity: Int,
) : Parcelable
