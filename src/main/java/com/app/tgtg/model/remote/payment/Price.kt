/*
 * Holds a money amount as an integer count of minor units, with a currency code and a count of
 * decimal places; JSON uses the keys "code" and "minor_units". It derives a floating-point value,
 * scales the amount by a quantity, and round-trips through an Android Parcel, where the write and
 * read orders must match.
 */
package com.app.tgtg.model.remote.payment

import android.os.Parcel
import android.os.Parcelable
import java.util.Objects
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Price(
    @SerialName("code") var currency: String? = null,
    var decimals: Int = 0,
    @SerialName("minor_units") var minorUnits: Int = 0,
) : Parcelable {
    // Amount in major units: minorUnits shifted right by `decimals` decimal places
    /** The amount in minor units. */
    val amount: Int get() = minorUnits

    val value: Double
        get() {
            // Divides once by ten per decimal place, so 1250 minor units with 2 decimals gives
            // 12.5, and 0 decimals returns the minor units unchanged.
            var result = minorUnits.toDouble()
            repeat (decimals) {
                result /= 10.0
            }

            return result
        }

    fun multiply(quantity: Int): Price {
        // Only the minor units are scaled, so 250 times 3 gives 750 with the same currency and
        // decimals.
        return Price(currency, decimals, minorUnits * quantity)
    }

    override fun hashCode(): Int {
        return Objects.hash(currency, decimals, minorUnits)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads these fields back in this same order: currency, then decimals,
        // then minorUnits.
        parcel.writeString(currency)
        parcel.writeInt(decimals)
        parcel.writeInt(minorUnits)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Price> {
        override fun createFromParcel(parcel: Parcel): Price {
            return Price(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Price?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Price> = Creator()
    }
}
