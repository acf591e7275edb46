/*
 * Holds a price breakdown: prices with and without taxes, quantity, a list of sales taxes and the
 * tax total. It is read from JSON by kotlinx.serialization and passed between Android components
 * as a Parcelable. writeToParcel and Creator.createFromParcel must mirror each other field for
 * field, in constructor order, with a 1/0 presence flag before each nullable value, so any added
 * or reordered field has to change both together.
 */
package com.app.tgtg.model.remote.payment

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.item.response.ItemsSalesTax
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PriceCalculation(
    @SerialName("price_excluding_taxes")
    var priceExcludingTaxes: Price? = null,
    @SerialName("price_including_taxes")
    var priceIncludingTaxes: Price? = null,
    var quantity: Int = 0,
    @SerialName("sales_taxes")
    var salesTaxes: ArrayList<ItemsSalesTax>? = null,
    @SerialName("total_tax_amount")
    var totalAppliedTaxes: Price? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceCalculation> = Creator()
    }

    class Creator : Parcelable.Creator<PriceCalculation> {
        override fun createFromParcel(parcel: Parcel): PriceCalculation {
            // Each nullable value is preceded by a presence flag (0 = null)
            val priceExcludingTaxes = if(parcel.readInt() == 0) null else Price.CREATOR.createFromParcel(parcel)
            val priceIncludingTaxes = if(parcel.readInt() == 0) null else Price.CREATOR.createFromParcel(parcel)
            val quantity = parcel.readInt()
            // A present list is read as a count followed by that many ItemsSalesTax entries, so a
            // zero-length list comes back empty, not null.
            val salesTaxes = if(parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<ItemsSalesTax>(size)
                repeat(size) {
                    list.add(ItemsSalesTax.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val totalAppliedTaxes = if(parcel.readInt() == 0) null else Price.CREATOR.createFromParcel(parcel)
            return PriceCalculation(priceExcludingTaxes, priceIncludingTaxes, quantity, salesTaxes, totalAppliedTaxes)
        }

        override fun newArray(size: Int): Array<PriceCalculation?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The let block ends in a Unit-returning call, which is non-null, so the elvis branch
        // writes 0 only when the field itself is null.
        priceExcludingTaxes?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        priceIncludingTaxes?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(quantity)
        // For two taxes this writes 1, then 2, then both entries in list order, which matches the
        // read loop.
        salesTaxes?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        totalAppliedTaxes?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }
}
