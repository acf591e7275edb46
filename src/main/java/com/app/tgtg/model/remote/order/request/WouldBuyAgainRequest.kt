/*
 * Wraps a single would-buy-again answer for JSON serialization and Parcel transfer.
 */
package com.app.tgtg.model.remote.order.request

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("unused")
@Serializable
data class WouldBuyAgainRequest(
    @SerialName("would_buy_again")
    var wouldBuyAgain: Boolean) : Parcelable {
    class Creator : Parcelable.Creator<WouldBuyAgainRequest> {
        override fun createFromParcel(parcel: Parcel) = WouldBuyAgainRequest(
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<WouldBuyAgainRequest>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WouldBuyAgainRequest> = Creator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel stores the flag as an int, with true written as 1 and false as 0.
        // createFromParcel treats any nonzero value as true, so the round trip keeps the value.
        parcel.writeInt(if (wouldBuyAgain) 1 else 0)
    }
}
