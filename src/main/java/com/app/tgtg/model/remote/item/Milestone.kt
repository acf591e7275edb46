/*
 * Carries a pair of optional strings that can be serialized and passed through a Parcel using the
 * CREATOR field.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Milestone(
    var type: String? = null,
    var value: String? = null
): Parcelable {

    /**
     * Fields are written as type, then value, and Creator reads them back in that order; a null
     * string is written and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Milestone> {
        override fun createFromParcel(parcel: Parcel): Milestone {
            return Milestone(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Milestone?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Milestone> = Creator()
    }
}
