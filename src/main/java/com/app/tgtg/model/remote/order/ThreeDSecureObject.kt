/*
 * Carries three nullable strings, a payment id, a payload and a provider, through Android Parcels.
 * The Parcel constructor reads the strings in the order writeToParcel writes them, so any added,
 * removed or reordered field must change both sides together.
 */
package com.app.tgtg.model.remote.order

import android.os.Parcel
import android.os.Parcelable

data class ThreeDSecureObject(val paymentId: String?, val payload: String?, val provider: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentId)
        parcel.writeString(payload)
        parcel.writeString(provider)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ThreeDSecureObject> {
        override fun createFromParcel(parcel: Parcel): ThreeDSecureObject {
            return ThreeDSecureObject(parcel)
        }

        override fun newArray(size: Int): Array<ThreeDSecureObject?> {
            return arrayOfNulls(size)
        }
    }
}
