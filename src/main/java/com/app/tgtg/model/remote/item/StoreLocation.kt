/*
 * Holds a store's address, optional free-text information and optional coordinates, with the
 * coordinates taken from the JSON key "location". Writing to a Parcel stores the address, then the
 * information string, then a presence flag, and then the coordinates only when they exist. The
 * CREATOR reads the same fields in the same order, so the two sides must change together.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Objects

@Serializable
data class StoreLocation(var address: Address = Address(),
                         var information: String? = null,

                         @SerialName("location")
                         var latLngInfo: LatLngInfo? = null) : Parcelable {
    override fun hashCode(): Int {
        // Hashes the same three constructor properties that the generated data-class equals
        // compares.
        return Objects.hash(address, information, latLngInfo)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        address.writeToParcel(parcel, 0)
        parcel.writeString(information)
        // A 1 or 0 tells the reader whether a LatLngInfo follows, so a null location reads back as
        // null.
        parcel.writeInt(if (latLngInfo != null) 1 else 0)
        latLngInfo?.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreLocation> = object : Parcelable.Creator<StoreLocation> {
            override fun createFromParcel(parcel: Parcel): StoreLocation {
                return StoreLocation(
                    Address.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { LatLngInfo.CREATOR.createFromParcel(parcel) },
                )
            }

            override fun newArray(size: Int): Array<StoreLocation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
