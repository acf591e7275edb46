/*
 * Carries a provider id and an integer version, read from the JSON keys provider_id and
 * provider_version. It can also be passed between Android components as a Parcelable.
 */
package com.app.tgtg.model.remote.payment

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentProvider(
    @SerialName("provider_id")
    var providerId: String? = null,
    @SerialName("provider_version")
    var providerVersion: Int = 0
) : Parcelable {
    /**
     * Must read in the order writeToParcel writes: the id string first, then the version int. A
     * version missing from the JSON defaults to 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(providerId)
        parcel.writeInt(providerVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentProvider> {
            override fun createFromParcel(parcel: Parcel): PaymentProvider {
                return PaymentProvider(parcel)
            }

            override fun newArray(size: Int): Array<PaymentProvider?> {
                return arrayOfNulls(size)
            }
        }
    }
}
