/*
 * Holds two optional store lists, a blacklist and a whitelist, that can be decoded by
 * kotlinx.serialization or passed through an Android Parcel. writeToParcel writes the blacklist
 * first and the whitelist second, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so both sides must change together.
 */
package com.app.tgtg.model.remote.voucher.response

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.voucher.FilteredStore
import kotlinx.serialization.Serializable

@Serializable
data class VoucherFilterResponse(
    var blacklist: Array<FilteredStore>? = null,
    var whitelist: Array<FilteredStore>? = null,
): Parcelable {
    // Each array is preceded by a 1/0 marker for presence, then its length
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) Array(parcel.readInt()) { FilteredStore.CREATOR.createFromParcel(parcel) } else null,
        if (parcel.readInt() != 0) Array(parcel.readInt()) { FilteredStore.CREATOR.createFromParcel(parcel) } else null) {}

        /**
         * For a two-store blacklist and no whitelist, the parcel holds 1, 2, both stores, then 0.
         * The flags argument is not passed on, so each store is written with 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
        val blacklist = this.blacklist
        if (blacklist != null) {
            dest.writeInt(1)
            dest.writeInt(blacklist.size)
            for (store in blacklist) {
                store.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        val whitelist = this.whitelist
        if (whitelist != null) {
            dest.writeInt(1)
            dest.writeInt(whitelist.size)
            for (store in whitelist) {
                store.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        }

        override fun describeContents(): Int { return 0 }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoucherFilterResponse> =
            object : Parcelable.Creator<VoucherFilterResponse> {
                override fun createFromParcel(parcel: Parcel): VoucherFilterResponse {
                    return VoucherFilterResponse(parcel)
                }

                override fun newArray(size: Int): Array<VoucherFilterResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
