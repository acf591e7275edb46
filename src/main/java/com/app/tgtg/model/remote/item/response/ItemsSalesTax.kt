/*
 * Hand-written Parcelable for one tax line. writeToParcel writes the description, the percentage
 * and then the optional price, and createFromParcel reads them in that same order into the
 * constructor.
 */
package com.app.tgtg.model.remote.item.response

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.payment.Price
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One sales tax line of a price: its description, its percentage and the amount it adds.
 */
@Serializable
data class ItemsSalesTax(
    @SerialName("tax_description") var taxDescription: String? = null,
    @SerialName("tax_percentage") var taxPercentage: Double = 0.0,
    @SerialName("tax_amount") var taxAmount: Price? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taxDescription)
        parcel.writeDouble(taxPercentage)
        // A 1/0 flag comes before the price, so a null amount writes nothing further. Price's own
        // writeToParcel and CREATOR must agree on its layout.
        parcel.writeInt(if (taxAmount != null) 1 else 0)
        taxAmount?.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemsSalesTax> = object : Parcelable.Creator<ItemsSalesTax> {
            override fun createFromParcel(parcel: Parcel): ItemsSalesTax {
                // readInt().takeIf { it != 0 } consumes the flag, and only a 1 makes Price.CREATOR
                // read the nested fields. For example, a flag of 0 gives a null taxAmount.
                return ItemsSalesTax(
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readInt().takeIf { it != 0 }?.let { Price.CREATOR.createFromParcel(parcel) },
                )
            }

            override fun newArray(size: Int): Array<ItemsSalesTax?> {
                return arrayOfNulls(size)
            }
        }
    }
}
