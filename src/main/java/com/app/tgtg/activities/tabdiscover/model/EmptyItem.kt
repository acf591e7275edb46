/*
 * Represents a discover-list entry whose whole state is one placeholder flag. Equality and hashing
 * depend only on that flag. The Parcelable support writes the flag as a single int, and CREATOR
 * reads it back into a new instance.
 */
package com.app.tgtg.activities.tabdiscover.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Objects

class EmptyItem(var placeholder: kotlin.Boolean) : DiscoverItem {
    override fun displayedParametersAreEqual(o: Any): Boolean {
        // Falls back to equals, so two entries count as displaying the same thing exactly when
        // their flags match.
        return this == o
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmptyItem) return false
        return placeholder == other.placeholder
    }

    override fun hashCode(): Int {
        return Objects.hash(placeholder)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(if (placeholder) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmptyItem?> = EmptyItemCreator()
    }

    class EmptyItemCreator : Parcelable.Creator<EmptyItem?> {
        override fun createFromParcel(parcel: Parcel): EmptyItem {
            return EmptyItem(parcel.readInt() != 0)
        }

        override fun newArray(i: Int): Array<EmptyItem?> {
            return arrayOfNulls(i)
        }
    }
}
