package com.app.tgtg.model.remote.item.response

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.ItemInformation
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.PickupLocation
import com.app.tgtg.model.remote.item.Picture
import com.app.tgtg.model.remote.item.StoreInformation
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An offer of a store as the item endpoints send it: the item's own information, the store, when
 * and where it is picked up, and its sales state. Absent nested objects are replaced by empty ones
 * when read, as in ItemInformation.
 */
@Serializable
data class Item(
    @SerialName("item") private var information_: ItemInformation? = null,
    @SerialName("store") private var store_: StoreInformation? = null,
    @SerialName("display_name") var displayName: String? = null,
    @SerialName("pickup_interval") private var pickupInterval_: PickupInterval? = null,
    @SerialName("pickup_location") private var pickupLocation_: PickupLocation? = null,
    @SerialName("purchase_end") var purchaseEnd: String? = null,
    @SerialName("items_available") var itemsAvailable: Int = 0,
    @SerialName("sold_out_at") var soldOutAt: String? = null,
    var distance: Double = 0.0,
    var favorite: Boolean = false,
    @SerialName("in_sales_window") var inSalesWindow: Boolean = false,
    @SerialName("new_item") var itemIsNew: Boolean = false,
    @SerialName("item_state") var itemState: ItemState = ItemState.ITEM_INACTIVE,
    @SerialName("sharing_url") var sharingUrl: String? = null,
    @SerialName("user_purchase_limit") var userPurchaseLimit: Int = 0,
    @SerialName("is_last_chance") var isLastChange: Boolean = false,
) : DiscoverItem, ClusterItem {

    val information: ItemInformation
        get() {
            if (information_ == null) information_ = ItemInformation()
            return information_!!
        }

    val store: StoreInformation
        get() {
            if (store_ == null) store_ = StoreInformation()
            return store_!!
        }

    val pickupInterval: PickupInterval
        get() {
            if (pickupInterval_ == null) pickupInterval_ = PickupInterval()
            return pickupInterval_!!
        }

    val pickupLocation: PickupLocation
        get() {
            if (pickupLocation_ == null) pickupLocation_ = PickupLocation()
            return pickupLocation_!!
        }

    // The logo shown with the item: the one of its own information
    val logoPicture: Picture
        get() = information.logoPicture

    // On the map the item sits at its store; a store without coordinates puts it at 0,0.
    override fun getPosition(): LatLng {
        return store.storeLocation.latLngInfo?.latLngGoogle ?: LatLng(0.0, 0.0)
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getSnippet(): String? {
        return null
    }

    /**
     * Takes over every field of a freshly loaded copy of this item, so views that hold this object
     * show the new state. A null copy changes nothing.
     */
    fun refresh(other: Item?) {
        if (other == null) return
        information_ = other.information_
        store_ = other.store_
        displayName = other.displayName
        pickupInterval_ = other.pickupInterval_
        pickupLocation_ = other.pickupLocation_
        purchaseEnd = other.purchaseEnd
        itemsAvailable = other.itemsAvailable
        soldOutAt = other.soldOutAt
        distance = other.distance
        favorite = other.favorite
        inSalesWindow = other.inSalesWindow
        itemIsNew = other.itemIsNew
        itemState = other.itemState
        sharingUrl = other.sharingUrl
        userPurchaseLimit = other.userPurchaseLimit
        isLastChange = other.isLastChange
    }

    // A card shows the item's picture and price, its stock, its state and the favourite mark;
    // every other field is ignored.
    override fun displayedParametersAreEqual(o: Any): Boolean {
        return if (this === o) true
        else if (o is Item) {
            information.displayedParametersAreEqual(o.information)
                    && itemsAvailable == o.itemsAvailable
                    && itemState == o.itemState
                    && favorite == o.favorite
        } else false
    }

    // Nested objects are written by their own writeToParcel behind a 1/0 presence flag, in the
    // order createFromParcel reads them.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (information_ != null) 1 else 0)
        information_?.writeToParcel(parcel, 0)
        parcel.writeInt(if (store_ != null) 1 else 0)
        store_?.writeToParcel(parcel, 0)
        parcel.writeString(displayName)
        parcel.writeInt(if (pickupInterval_ != null) 1 else 0)
        pickupInterval_?.writeToParcel(parcel, 0)
        parcel.writeInt(if (pickupLocation_ != null) 1 else 0)
        pickupLocation_?.writeToParcel(parcel, 0)
        parcel.writeString(purchaseEnd)
        parcel.writeInt(itemsAvailable)
        parcel.writeString(soldOutAt)
        parcel.writeDouble(distance)
        parcel.writeInt(if (favorite) 1 else 0)
        parcel.writeInt(if (inSalesWindow) 1 else 0)
        parcel.writeInt(if (itemIsNew) 1 else 0)
        parcel.writeString(itemState.name)
        parcel.writeString(sharingUrl)
        parcel.writeInt(userPurchaseLimit)
        parcel.writeInt(if (isLastChange) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(
                    parcel.readInt().takeIf { it != 0 }?.let { ItemInformation.CREATOR.createFromParcel(parcel) },
                    parcel.readInt().takeIf { it != 0 }?.let { StoreInformation.CREATOR.createFromParcel(parcel) },
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { PickupInterval.CREATOR.createFromParcel(parcel) },
                    parcel.readInt().takeIf { it != 0 }?.let { PickupLocation.CREATOR.createFromParcel(parcel) },
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    ItemState.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }
}
