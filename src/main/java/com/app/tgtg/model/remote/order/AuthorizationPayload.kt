/*
 * Holds the fields of a payment authorization request, which kotlinx.serialization maps to
 * snake_case JSON keys, and passes them between Android components through a hand-written
 * Parcelable implementation. writeToParcel and Creator.createFromParcel must handle the eight
 * fields in the same order.
 */
package com.app.tgtg.model.remote.order

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Class to store payload and payload type of payment method.
 */
@Serializable
data class AuthorizationPayload(
    @SerialName("biometrics_protected_secret")
    val biometricsProtectedSecret: String? = null,
    @SerialName("voucher_id")
    val voucherId: String? = null,
    @Required
    @SerialName("save_payment_method")
    var storePaymentCard: Boolean = false,
    @SerialName("payment_type")
    val paymentType: String? = null,
    @SerialName("type")
    val payloadType: String? = null,
    val payload: String? = null,
    @SerialName("details_payload")
    val detailsPayload: String? = null,
    @SerialName("payment_data_payload")
    val paymentDataPayload: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(biometricsProtectedSecret)
        parcel.writeString(voucherId)
        // The flag is stored as 1 or 0, and createFromParcel reads any non-zero int back as true.
        parcel.writeInt(if (storePaymentCard) 1 else 0)
        parcel.writeString(paymentType)
        parcel.writeString(payloadType)
        parcel.writeString(payload)
        parcel.writeString(detailsPayload)
        parcel.writeString(paymentDataPayload)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AuthorizationPayload> {
        override fun createFromParcel(parcel: Parcel): AuthorizationPayload {
            // Arguments follow the constructor's positional order, which matches the write order
            // in writeToParcel. Reordering either side shifts every later field.
            return AuthorizationPayload(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<AuthorizationPayload?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthorizationPayload> = Creator()
    }
}
