/*
 * Holds a voucher's details decoded from JSON, with the snake_case keys mapped to properties by
 * SerialName, and carries them between Android components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and the nested Creator reads them back in exactly that order, so
 * the two must change together. Each nullable nested value is preceded by an int flag, 1 or 0,
 * telling the reader whether a value follows. Enums travel as their name strings.
 */
package com.app.tgtg.model.remote.voucher.response

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.payment.Price
import com.app.tgtg.model.remote.voucher.FilterType
import com.app.tgtg.model.remote.voucher.VoucherState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VoucherDetails(
    @SerialName("store_filter_type")
    var filterType: FilterType = FilterType.NONE,
    var id: String? = null,
    var logo: String? = null,
    @SerialName("country_id")
    var countryId: String? = null,
    @SerialName("max_item_price")
    var maxItemPrice: Price? = null,
    @SerialName("items_left")
    var itemsLeft: Int = 0,
    var name: String? = null,
    @SerialName("number_of_items")
    var numberOfItems: Int = 0,
    @SerialName("short_description")
    var shortDescription: String? = null,
    var state: VoucherState? = null,
    @SerialName("terms_link")
    var termsLink: String? = null,
    @SerialName("valid_from")
    var validFrom: String? = null,
    @SerialName("valid_to")
    var validTo: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // filterType is non-null, so it gets no flag; the reader's valueOf throws if the name
        // matches no FilterType constant.
        parcel.writeString(filterType.name)
        parcel.writeString(id)
        parcel.writeString(logo)
        parcel.writeString(countryId)
        // The flag lets createFromParcel skip Price.CREATOR entirely when the price is absent.
        if (maxItemPrice != null) {
            parcel.writeInt(1)
            maxItemPrice!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(itemsLeft)
        parcel.writeString(name)
        parcel.writeInt(numberOfItems)
        parcel.writeString(shortDescription)
        if (state != null) {
            parcel.writeInt(1)
            // The state is stored by name, so renaming a VoucherState constant breaks reading
            // parcels written before the rename.
            parcel.writeString(state!!.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(termsLink)
        parcel.writeString(validFrom)
        parcel.writeString(validTo)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<VoucherDetails> {
        /**
         * The reads mirror writeToParcel one to one: a null price reads flag 0, then itemsLeft
         * comes next.
         */
        override fun createFromParcel(parcel: Parcel): VoucherDetails {
            return VoucherDetails(
                FilterType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) Price.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() != 0) VoucherState.valueOf(parcel.readString()!!) else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<VoucherDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VoucherDetails> = Creator()
    }
}
