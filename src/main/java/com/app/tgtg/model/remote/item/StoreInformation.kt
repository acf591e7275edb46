/*
 * Holds a store's profile as parsed from JSON, where snake_case keys are mapped through
 * SerialName, and lets it be passed between Android components as a Parcelable. The picture and
 * location fields are kept nullable in private backing properties, and public getters fill them
 * with empty objects when read. writeToParcel and Creator.createFromParcel must handle the fields
 * in exactly the same order, because a Parcel has no field names. Nested pictures, location,
 * milestones and items are written through their own writeToParcel and rebuilt through their own
 * CREATOR.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StoreInformation(
  @SerialName("logo_picture") private var logoPicture_: Picture? = null,
  @SerialName("cover_picture") private var coverImage_: Picture? = null,
  var store_id: String? = null,
  var distance: Double = 0.0,
  @SerialName("store_location") private var storeLocation_: StoreLocation? = null,
  var branch: String? = null,
  var description: String? = null,
  @SerialName("store_name") var storeName: String? = null,
  @SerialName("store_time_zone") var storeTimeZone: String? = null,
  @SerialName("tax_identifier") var taxIdentifier: String? = null,
  var website: String? = null,
  var email: String? = null,
  @SerialName("phone_number") var phoneNumber: String? = null,
  var hidden: Boolean = false,
  var milestones: List<Milestone>? = null,
  var items: List<Item>? = null,
  @SerialName("we_care") var weCare: Boolean = false
) : Parcelable {
  /**
   * Reading this getter stores a new empty Picture when none was set, so a later writeToParcel
   * writes flag 1 and that empty picture instead of flag 0.
   */
  val coverImage: Picture
    get() {
      if (coverImage_ == null) coverImage_ = Picture()
      return coverImage_!!
    }

  val logoPicture: Picture
    get() {
      if (logoPicture_ == null) {
        logoPicture_ = Picture()
      }
      return logoPicture_!!
    }

  val storeLocation: StoreLocation
    get() {
      if (storeLocation_ == null) {
        storeLocation_ = StoreLocation()
      }
      return storeLocation_!!
    }

  /**
   * Returns null when storeName is null or blank, even if a branch is set. For example, storeName
   * "Bakery" with branch "North" gives "Bakery - North", and with a blank branch it gives
   * "Bakery".
   */
  val storeNameAndBranch: String?
    get() {
      if (storeName.isNullOrBlank()) return null
      else if (branch.isNullOrBlank()) return storeName
      else return "$storeName - $branch"
    }

  // Nullable parcelables and lists are preceded by a presence flag (1 = present, 0 = null)
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(if (logoPicture_ != null) 1 else 0)
    logoPicture_?.writeToParcel(parcel, 0)
    parcel.writeInt(if (coverImage_ != null) 1 else 0)
    coverImage_?.writeToParcel(parcel, 0)
    parcel.writeString(store_id)
    parcel.writeDouble(distance)
    parcel.writeInt(if (storeLocation_ != null) 1 else 0)
    storeLocation_?.writeToParcel(parcel, 0)
    parcel.writeString(branch)
    parcel.writeString(description)
    parcel.writeString(storeName)
    parcel.writeString(storeTimeZone)
    parcel.writeString(taxIdentifier)
    parcel.writeString(website)
    parcel.writeString(email)
    parcel.writeString(phoneNumber)
    // Booleans are written as ints 1 or 0, and any nonzero value reads back as true.
    parcel.writeInt(if (hidden) 1 else 0)
    parcel.writeInt(if (milestones != null) 1 else 0)
    milestones?.let {
      // The element count is written before the elements so the reader knows how many to read.
      parcel.writeInt(it.size)
      for (milestone in it) {
        milestone.writeToParcel(parcel, 0)
      }
    }
    parcel.writeInt(if (items != null) 1 else 0)
    items?.let {
      parcel.writeInt(it.size)
      for (item in it) {
        item.writeToParcel(parcel, 0)
      }
    }
    parcel.writeInt(if (weCare) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  class Creator : Parcelable.Creator<StoreInformation> {
    /**
     * The constructor arguments follow the primary constructor's positional order, which here
     * matches the write order field for field.
     */
    override fun createFromParcel(parcel: Parcel): StoreInformation {
      return StoreInformation(
        parcel.readInt().takeIf { it != 0 }?.let { Picture.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { Picture.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readDouble(),
        parcel.readInt().takeIf { it != 0 }?.let { StoreLocation.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt().takeIf { it != 0 }?.let { ArrayList<Milestone>().apply {
          // The count is read once when the range is built, so it is consumed before the first
          // element is read.
          for (i in 0 until parcel.readInt()) {
            add(Milestone.CREATOR.createFromParcel(parcel))
          }
        } },
        parcel.readInt().takeIf { it != 0 }?.let { ArrayList<Item>().apply {
          for (i in 0 until parcel.readInt()) {
            add(Item.CREATOR.createFromParcel(parcel))
          }
        } },
        parcel.readInt() != 0
      )
    }

    /**
     * The array starts filled with nulls, as Parcelable.Creator expects.
     */
    override fun newArray(size: Int): Array<StoreInformation?> {
      return arrayOfNulls(size)
    }
  }

  /**
   * JvmField exposes CREATOR as a static field, which is where Android looks for a Parcelable's
   * creator.
   */
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<StoreInformation> = Creator()
  }
}
