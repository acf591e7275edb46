/*
 * Wraps a single Double VAT percentage that kotlinx can serialize and that is parcelled as one
 * double.
 */
package com.app.tgtg.model.remote.order

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class VatPercentage(val value: Double) : Parcelable {
    /**
     * Reads back the one double that writeToParcel writes, so both methods must stay in step.
     */
    constructor(parcel: Parcel) : this(parcel.readDouble())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VatPercentage> {
        override fun createFromParcel(parcel: Parcel): VatPercentage {
            return VatPercentage(parcel)
        }

        override fun newArray(size: Int): Array<VatPercentage?> {
            return arrayOfNulls(size)
        }
    }
}
