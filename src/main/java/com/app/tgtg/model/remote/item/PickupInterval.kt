/*
 * Holds one pickup window as start and end strings, decoded from the JSON keys "start" and "end"
 * and passed between Android components as a Parcelable. The Parcel constructor must read the
 * fields in the order writeToParcel writes them.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import java.util.Objects
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PickupInterval(
    @SerialName("start")
    var intervalStart: String? = null,
    @SerialName("end")
    var intervalEnd: String? = null,
) : Parcelable {
    /**
     * Start is read first, then end, and either may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
    ) {
    }

    override fun hashCode(): Int {
        // Hashes the same two fields the generated equals compares, so equal intervals hash alike.
        return Objects.hash(intervalStart, intervalEnd)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(intervalStart)
        parcel.writeString(intervalEnd)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickupInterval> =
            object : Parcelable.Creator<PickupInterval> {
                override fun createFromParcel(parcel: Parcel): PickupInterval {
                    return PickupInterval(parcel)
                }

                override fun newArray(size: Int): Array<PickupInterval?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
