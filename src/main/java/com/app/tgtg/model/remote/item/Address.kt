/*
 * A postal address of a pickup point, decoded from JSON through the SerialName keys and parcelled
 * by hand: writeToParcel and CREATOR.createFromParcel handle the six properties in declaration
 * order, with the country behind a 1/0 presence flag.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Address(
    @SerialName("address_line") var streetAddress: String? = null,
    var city: String? = null,
    @SerialName("country") var pickupCountry_: PickupCountry? = null,
    var county: String? = null,
    @SerialName("postal_code") var postalCode: String? = null,
    @SerialName("state_or_province") var stateOrProvince: String? = null,
) : Parcelable {

    // Lazily replaces a missing country with an empty one
    val pickupCountry: PickupCountry
        get() {
            // The first read stores an empty PickupCountry in pickupCountry_, so from then on
            // writeToParcel sends flag 1 and that empty country instead of 0.
            if (pickupCountry_ == null) {
                pickupCountry_ = PickupCountry()
            }
            return pickupCountry_!!
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(streetAddress)
        parcel.writeString(city)
        parcel.writeInt(if (pickupCountry_ != null) 1 else 0)
        pickupCountry_?.writeToParcel(parcel, 0)
        parcel.writeString(county)
        parcel.writeString(postalCode)
        parcel.writeString(stateOrProvince)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {
            override fun createFromParcel(parcel: Parcel): Address {
                // The arguments are positional and read left to right, so they must follow both
                // the constructor order and the write order; the country is read only when its
                // flag is non-zero.
                return Address(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { PickupCountry.CREATOR.createFromParcel(parcel) },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<Address?> {
                return arrayOfNulls(size)
            }
        }
    }
}
