/*
 * Carries a store's id and name, which kotlinx.serialization can decode and Android can pass
 * between components as a Parcelable through the CREATOR field.
 */
package com.app.tgtg.model.remote.voucher

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class FilteredStore(var id: String? = null, var name: String? = null) : Parcelable {

    /**
     * Writes id before name, and createFromParcel reads them back in that order, so the two
     * methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.name)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<FilteredStore> {
        override fun createFromParcel(parcel: Parcel): FilteredStore {
            return FilteredStore(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<FilteredStore?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FilteredStore> = Creator()
    }
}
