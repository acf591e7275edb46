/*
 * Request body naming the user whose active orders are listed, serialized as user_id; the id is
 * nullable and is also Parcelable for Android hand-offs.
 */
package com.app.tgtg.model.remote.order.request

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class ListActiveOrdersRequest(
    @SerialName(value = "user_id")
    var userId: String?,
) : Parcelable
