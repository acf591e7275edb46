/*
 * Carries an optional page number and a page size that defaults to 20; @Required keeps size in
 * serialized output even at its default, and Parcelable writes and reads fields in one fixed
 * order.
 */
package com.app.tgtg.model.remote.item.requests

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
class Paging(var page: Int? = null, @Required var size: Int = 20): Parcelable  {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable page is written as a presence flag followed by its value.
        val page = this.page
        if (page != null) {
            parcel.writeInt(1)
            parcel.writeInt(page)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(size)
    }

    class Creator : Parcelable.Creator<Paging> {
        /**
         * Reads back in write order: flag, page only when the flag is nonzero, then size; ints
         * 0,20 give null page, size 20.
         */
        override fun createFromParcel(parcel: Parcel): Paging = Paging(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<Paging?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, where Android looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Paging> = Creator()
    }
}
