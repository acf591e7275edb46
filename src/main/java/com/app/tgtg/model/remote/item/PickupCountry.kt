/*
 * Describes a country as an ISO code plus a name, decoded from the JSON keys iso_code and name and
 * passed between components through a Parcel.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import java.util.Objects
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PickupCountry(
    @SerialName(value = "iso_code")
    var isoCode: String? = null,
    @SerialName(value = "name")
    var countryName: String? = null
): Parcelable {

    /**
     * Hashes the same two fields that the data class compares in equals, so equal objects get
     * equal hash codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(isoCode, countryName)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(isoCode)
        parcel.writeString(countryName)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PickupCountry> {
        override fun createFromParcel(parcel: Parcel): PickupCountry {
            return PickupCountry(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PickupCountry?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickupCountry> = Creator()
    }
}
