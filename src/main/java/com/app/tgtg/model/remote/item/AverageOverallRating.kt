/*
 * A store's average overall rating with its rating count and month count, decoded from JSON and
 * parcelled as a double followed by two ints.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AverageOverallRating(
    @SerialName("average_overall_rating") var rating: Double = 0.0,
    @SerialName("rating_count") var ratingCount: Int = 0,
    @SerialName("month_count") var monthCount: Int = 0,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(rating)
        parcel.writeInt(ratingCount)
        parcel.writeInt(monthCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AverageOverallRating> = object : Parcelable.Creator<AverageOverallRating> {
            override fun createFromParcel(parcel: Parcel): AverageOverallRating {
                // The arguments are read left to right, so the first int becomes ratingCount and
                // the second monthCount; swapping only the two writeInt calls would silently
                // exchange the counts.
                return AverageOverallRating(parcel.readDouble(), parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<AverageOverallRating?> {
                return arrayOfNulls(size)
            }
        }
    }
}
