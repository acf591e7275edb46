/*
 * Holds a numeric score and an optional list of reason strings, which kotlinx serialization reads
 * and writes under the JSON key "complaints". It also travels between Android components as a
 * Parcelable. The Parcel constructor must read fields in the same order writeToParcel writes them:
 * score, a presence flag, then the count and the items.
 */
package com.app.tgtg.model.remote.order

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Rating(var score: Int, @SerialName("complaints") var reasons: ArrayList<String>? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        // A presence flag, then the size and the items
        if (parcel.readInt() != 0) {
            var count = parcel.readInt()
            val list = ArrayList<String?>(count)
            // The loop reads exactly as many strings as the stored count, so a stored count of 2
            // reads two strings.
            while (count != 0) {
                list.add(parcel.readString())
                count--
            }
            @Suppress("UNCHECKED_CAST")
            list as ArrayList<String>
        } else {
            null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(score)
            // Flag 0 means the list was null, while flag 1 means a count follows. An empty list
            // therefore comes back as an empty list rather than null.
            when (this@Rating.reasons) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeInt(this@Rating.reasons?.size ?: 0)
                }
            }
            this@Rating.reasons?.forEach {
                parcel.writeString(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Rating> {
        override fun createFromParcel(parcel: Parcel): Rating {
            return Rating(parcel)
        }

        override fun newArray(size: Int): Array<Rating?> {
            return arrayOfNulls(size)
        }
    }
}
