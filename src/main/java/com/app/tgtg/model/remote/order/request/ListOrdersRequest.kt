/*
 * Holds a user id and optional paging for an order-list request. It is serialized to JSON under
 * snake_case keys and can be passed between Android components as a Parcelable. writeToParcel
 * writes the id, then a 1 or 0 flag, then the paging body, and Creator reads them back in that
 * same order.
 */
package com.app.tgtg.model.remote.order.request

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.item.requests.Paging
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ListOrdersRequest(
    @SerialName("user_id")
    var userId: String? = null,
    @SerialName("paging")
    var paging: Paging? = null
): Parcelable {
    class Creator : Parcelable.Creator<ListOrdersRequest> {
        override fun createFromParcel(parcel: Parcel) = ListOrdersRequest(
            parcel.readString(),
            if (parcel.readInt() != 0) Paging.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int): Array<ListOrdersRequest?> = arrayOfNulls(size)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListOrdersRequest> = Creator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.apply {
            // The flag lets createFromParcel tell null paging apart from present paging, and
            // reordering these writes would misalign the reads.
            paging?.let { notNullPaging ->
                writeInt(1)
                notNullPaging.writeToParcel(parcel, 0)
            } ?: writeInt(0)
        }
    }
}
