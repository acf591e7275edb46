/*
 * Moves a badge between Android components with hand-written Parcelable code. writeToParcel writes
 * the five fields in declaration order, and CREATOR reads them back in that same order into the
 * constructor, so the two lists must change together.
 */
package com.app.tgtg.model.remote.item.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A badge shown on an item, such as OVERALL_RATING_TRUST_SCORE with its rating group (LOVED, LIKED,
 * NONE), the share of positive ratings and the counts it is based on.
 */
@Serializable
data class ItemBadge(
    @SerialName("badge_type") var badgeType: String? = null,
    @SerialName("rating_group") var ratingGroup: String? = null,
    var percentage: Int = 0,
    @SerialName("user_count") var userCount: Int? = null,
    @SerialName("month_count") var monthCount: Int? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(badgeType)
        parcel.writeString(ratingGroup)
        parcel.writeInt(percentage)
        // writeValue stores a type tag before the value, so a null count comes back as null.
        // percentage cannot be null and goes through plain writeInt instead.
        parcel.writeValue(userCount)
        parcel.writeValue(monthCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemBadge> = object : Parcelable.Creator<ItemBadge> {
            override fun createFromParcel(parcel: Parcel): ItemBadge {
                // Reads the fields in write order. readValue returns either null or a boxed Int,
                // hence the cast to Int? for both counts.
                return ItemBadge(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                )
            }

            override fun newArray(size: Int): Array<ItemBadge?> {
                return arrayOfNulls(size)
            }
        }
    }
}
