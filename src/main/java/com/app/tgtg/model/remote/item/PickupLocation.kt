/*
 * Holds a pickup spot's address, free-text information and coordinates, decoded from JSON and sent
 * through a Parcel. Each nullable object field is written as a 1 or 0 marker int, followed by its
 * own parcel data only when the marker is 1. The Parcel constructor reads the fields back in that
 * same order.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import java.util.Objects
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PickupLocation(
    @SerialName("address")
    private var address_: Address? = null,
    @SerialName("information")
    var information: String? = null,
    @SerialName("location")
    var latLngInfo: LatLngInfo? = null,
) : Parcelable {
    /**
     * A zero marker gives null without reading any more, so a missing address leaves the parcel at
     * the information string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }
            ?.let { Address.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }
            ?.let { LatLngInfo.CREATOR.createFromParcel(parcel) },
    ) {
    }

    // Lazily replaces a missing address with an empty one
    val address: Address
        get() {
            // After the first read, address_ is never null, so a later writeToParcel writes marker
            // 1 and an empty Address.
            if (address_ == null)
                address_ = Address()
            return address_!!
        }

    // Compares through the address getter, so a missing address equals an empty one
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PickupLocation) return false
        return address == other.address && information == other.information &&
            latLngInfo == other.latLngInfo
    }

    override fun hashCode(): Int {
        // Uses the getter as equals does, so hashes agree when one side has no address and the
        // other has an empty one.
        return Objects.hash(address, information, latLngInfo)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        address_?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(information)
        latLngInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickupLocation> =
            object : Parcelable.Creator<PickupLocation> {
                override fun createFromParcel(parcel: Parcel): PickupLocation {
                    return PickupLocation(parcel)
                }

                override fun newArray(size: Int): Array<PickupLocation?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
