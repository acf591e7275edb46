/*
 * Request body wrapping a single Authorization; with no SerialName, kotlinx.serialization writes
 * it under the key authorization, taken from the property name.
 */
package com.app.tgtg.model.remote.order.request

import android.os.Parcelable
import com.app.tgtg.model.remote.order.Authorization
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class CreatePaymentRequest(
    var authorization: Authorization,
) : Parcelable
