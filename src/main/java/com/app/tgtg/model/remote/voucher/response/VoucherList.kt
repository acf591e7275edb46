/*
 * Wraps an optional array of vouchers so it can be decoded by kotlinx.serialization or passed
 * through an Android Parcel. writeToParcel writes a presence marker, the length and then each
 * voucher in turn, and the Parcel constructor, reached through CREATOR, reads them back in the
 * same sequence.
 */
package com.app.tgtg.model.remote.voucher.response

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.voucher.Voucher
import kotlinx.serialization.Serializable

@Serializable
data class VoucherList(
    var vouchers: Array<Voucher>? = null
): Parcelable {
    // The array is preceded by a 1/0 marker for presence, then its length
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) Array(parcel.readInt()) { Voucher.CREATOR.createFromParcel(parcel) } else null) {}

        /**
         * An empty array writes 1 then 0 and reads back as an empty array, while null writes only
         * 0 and reads back as null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
        val vouchers = this.vouchers
        if (vouchers != null) {
            dest.writeInt(1)
            dest.writeInt(vouchers.size)
            for (voucher in vouchers) {
                voucher.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        }

        override fun describeContents(): Int { return 0 }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoucherList> =
            object : Parcelable.Creator<VoucherList> {
                override fun createFromParcel(parcel: Parcel): VoucherList {
                    return VoucherList(parcel)
                }

                override fun newArray(size: Int): Array<VoucherList?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
