/*
 * An image reference with its url and id, decoded from JSON and parcelled as two strings,
 * currentUrl first.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Picture(
    @SerialName("current_url") var currentUrl: String? = null,
    @SerialName("picture_id") var pictureId: String? = null,
) : Parcelable {

    // Two pictures show the same image when they point at the same url
    fun displayedParametersAreEqual(other: Picture?): Boolean {
        // pictureId is ignored, so pictures with different ids but one url count as equal, and so
        // do two with a null url; a null other is never equal.
        return other != null && currentUrl == other.currentUrl
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currentUrl)
        parcel.writeString(pictureId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Picture> = object : Parcelable.Creator<Picture> {
            override fun createFromParcel(parcel: Parcel): Picture {
                return Picture(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Picture?> {
                return arrayOfNulls(size)
            }
        }
    }
}
