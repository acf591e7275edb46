/*
 * An order decoded from the order endpoints' JSON through the SerialName keys, with its state read
 * by OrderStateSerializer, and flattened into an Android Parcel by hand. writeToParcel and
 * CREATOR.createFromParcel walk the properties in one shared sequence with matching encodings:
 * booleans as 1/0 ints, enums as their constant names, nested Parcelables and the tax list behind
 * a presence flag, and nullable Int and Boolean values through writeValue/readValue. A Parcel
 * carries no field names, so a property added, removed or moved on one side only shifts every
 * later read and garbles or breaks the rest of the order.
 */
package com.app.tgtg.model.remote

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.Picture
import com.app.tgtg.model.remote.item.StoreLocation
import com.app.tgtg.model.remote.item.response.ItemsSalesTax
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.order.OrderStateSerializer
import com.app.tgtg.model.remote.payment.Price
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An order (receipt) of the user as the order endpoints send it. The same object is kept offline in
 * the orders table (OrderDaoImpl), where orderId is the receiptId column and needsSync marks a
 * local change the backend has not seen yet.
 */
@Serializable
data class Order(
    @SerialName("cancel_until") var cancelUntil: String? = null,
    @SerialName("confirmation_email") var confirmationEmail: String? = null,
    @SerialName("food_handling_instructions") var foodHandlingInstruction: String? = null,
    @SerialName("buffet_instructions") var buffetHandlingInstruction: String? = null,
    @SerialName("can_user_supply_packaging") var canUserSupplyPackaging: Boolean = false,
    @SerialName("packaging_option") var packagingOption: PackagingOptions = PackagingOptions.UNKNOWN,
    @SerialName("is_rated") var isRated: Boolean = false,
    @SerialName("item_collection_info") var itemCollectionInfo: String? = null,
    @SerialName("item_cover_image") var itemCoverImage: Picture? = null,
    @SerialName("item_id") var itemId: String? = null,
    @SerialName("item_logo") var itemLogo: Picture? = null,
    @SerialName("item_name") var itemName: String? = null,
    @SerialName("pickup_interval") var pickupInterval: PickupInterval? = null,
    @SerialName("pickup_location") var pickupLocation: StoreLocation? = null,
    @SerialName("price") var price: Price? = null,
    @SerialName("price_excluding_taxes") var priceExcludingTaxes: Price? = null,
    @SerialName("price_including_taxes") var priceIncludingTaxes: Price? = null,
    @SerialName("sales_taxes") var salesTaxes: ArrayList<ItemsSalesTax>? = null,
    @SerialName("total_applied_taxes") var totalAppliedTaxes: Price? = null,
    @SerialName("quantity") var quantity: Int? = null,
    @SerialName("overall_rating") var overallRating: Int? = null,
    @SerialName("order_id") var orderId: String = "",
    @SerialName("redeem_interval") var redeemInterval: PickupInterval? = null,
    @Serializable(with = OrderStateSerializer::class) var state: OrderState? = null,
    @SerialName("store_branch") var storeBranch: String? = null,
    @SerialName("store_id") var storeId: String? = null,
    @SerialName("store_logo") var storeLogo: Picture? = null,
    @SerialName("store_name") var storeName: String? = null,
    @SerialName("time_of_purchase") var timeOfPurchase: String? = null,
    @SerialName("would_buy_again") var wouldBuyAgain: Boolean? = null,
    @SerialName("is_buffet") var isBuffet: Boolean = false,
    @SerialName("can_show_best_before_explainer") var canShowBestBeforeExplainer: Boolean = false,
    @SerialName("show_sales_taxes") var showSalesTaxes: Boolean = false,
    @SerialName("needs_sync") var needsSync: Boolean? = false,
    @SerialName("has_collection_time_changed") var hasCollectionTimeChanged: Boolean = false,
    @SerialName("has_collection_state_changed") var hasCollectionStateChanged: Boolean = false,
) : Parcelable {

    // "Cafe" with "North" gives "Cafe - North"; a blank name gives null, as in StoreInformation.
    val storeNameAndBranch: String?
        get() {
            // A blank branch drops the separator, so "Cafe" with " " gives "Cafe"; the branch
            // never shows alone, so a blank name with "North" still gives null.
            if (storeName.isNullOrBlank()) return null
            else if (storeBranch.isNullOrBlank()) return storeName
            else return "$storeName - $storeBranch"
        }

    // Nullable values are preceded by a 1/0 presence flag; the reader follows the same order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Plain nullable strings need no presence flag because Parcel.writeString accepts null and
        // readString gives it back.
        parcel.writeString(cancelUntil)
        parcel.writeString(confirmationEmail)
        parcel.writeString(foodHandlingInstruction)
        parcel.writeString(buffetHandlingInstruction)
        // Non-null booleans go out as 1 or 0; the reader takes any non-zero int as true.
        parcel.writeInt(if (canUserSupplyPackaging) 1 else 0)
        // packagingOption is never null, so a name is always written and the reader's !! holds;
        // the name goes back through PackagingOptions.valueOf, which throws on a name that is not
        // one of its constants.
        parcel.writeString(packagingOption.name)
        parcel.writeInt(if (isRated) 1 else 0)
        parcel.writeString(itemCollectionInfo)
        // Each nested object must be read back with the matching CREATOR through readNullable at
        // this same position.
        writeNullable(parcel, itemCoverImage)
        parcel.writeString(itemId)
        writeNullable(parcel, itemLogo)
        parcel.writeString(itemName)
        writeNullable(parcel, pickupInterval)
        writeNullable(parcel, pickupLocation)
        writeNullable(parcel, price)
        writeNullable(parcel, priceExcludingTaxes)
        writeNullable(parcel, priceIncludingTaxes)
        // Copied to a local so the null check smart-casts, which a var property cannot do.
        val taxes = salesTaxes
        if (taxes != null) {
            // The layout is flag, count, then each tax: two taxes give 1, 2, tax, tax, and null
            // gives a lone 0. An empty list writes 1, 0 and so comes back empty, not null.
            parcel.writeInt(1)
            parcel.writeInt(taxes.size)
            taxes.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        writeNullable(parcel, totalAppliedTaxes)
        // writeValue tags the boxed value with its type and handles null itself, so quantity and
        // overallRating need no separate flag; the reader casts readValue back to Int?.
        parcel.writeValue(quantity)
        parcel.writeValue(overallRating)
        // orderId is non-null, so the reader's readString()!! always finds a string here.
        parcel.writeString(orderId)
        writeNullable(parcel, redeemInterval)
        // A null state writes a null string, which the reader maps back to null instead of passing
        // it to OrderState.valueOf.
        parcel.writeString(state?.name)
        parcel.writeString(storeBranch)
        parcel.writeString(storeId)
        writeNullable(parcel, storeLogo)
        parcel.writeString(storeName)
        parcel.writeString(timeOfPurchase)
        parcel.writeValue(wouldBuyAgain)
        parcel.writeInt(if (isBuffet) 1 else 0)
        parcel.writeInt(if (canShowBestBeforeExplainer) 1 else 0)
        parcel.writeInt(if (showSalesTaxes) 1 else 0)
        // needsSync is a nullable Boolean, unlike its neighbours, so it goes through writeValue
        // and keeps null apart from false.
        parcel.writeValue(needsSync)
        parcel.writeInt(if (hasCollectionTimeChanged) 1 else 0)
        parcel.writeInt(if (hasCollectionStateChanged) 1 else 0)
    }

    // Writes flag 1 and then the object's own fields, or flag 0 alone; readNullable consumes
    // exactly the same shape.
    private fun writeNullable(parcel: Parcel, value: Parcelable?) {
        if (value != null) {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * On a 0 flag only that int is consumed and null is returned.
         */
        private fun <T> readNullable(parcel: Parcel, creator: Parcelable.Creator<T>): T? {
            return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Order> = object : Parcelable.Creator<Order> {
            override fun createFromParcel(parcel: Parcel): Order {
                // The class loader is used only by readValue, which rebuilds the boxed Int and
                // Boolean values.
                val loader = Order::class.java.classLoader
                // Kotlin evaluates named arguments in the order written, so this list must stay in
                // writeToParcel's order, as each read consumes the next part of the parcel.
                return Order(
                    cancelUntil = parcel.readString(),
                    confirmationEmail = parcel.readString(),
                    foodHandlingInstruction = parcel.readString(),
                    buffetHandlingInstruction = parcel.readString(),
                    canUserSupplyPackaging = parcel.readInt() != 0,
                    packagingOption = PackagingOptions.valueOf(parcel.readString()!!),
                    isRated = parcel.readInt() != 0,
                    itemCollectionInfo = parcel.readString(),
                    itemCoverImage = readNullable(parcel, Picture.CREATOR),
                    itemId = parcel.readString(),
                    itemLogo = readNullable(parcel, Picture.CREATOR),
                    itemName = parcel.readString(),
                    pickupInterval = readNullable(parcel, PickupInterval.CREATOR),
                    pickupLocation = readNullable(parcel, StoreLocation.CREATOR),
                    price = readNullable(parcel, Price.CREATOR),
                    priceExcludingTaxes = readNullable(parcel, Price.CREATOR),
                    priceIncludingTaxes = readNullable(parcel, Price.CREATOR),
                    salesTaxes = if (parcel.readInt() != 0) {
                        // The count sizes the list, and exactly that many taxes are read.
                        val n = parcel.readInt()
                        ArrayList<ItemsSalesTax>(n).apply {
                            repeat(n) { add(ItemsSalesTax.CREATOR.createFromParcel(parcel)) }
                        }
                    } else null,
                    totalAppliedTaxes = readNullable(parcel, Price.CREATOR),
                    quantity = parcel.readValue(loader) as Int?,
                    overallRating = parcel.readValue(loader) as Int?,
                    orderId = parcel.readString()!!,
                    redeemInterval = readNullable(parcel, PickupInterval.CREATOR),
                    state = parcel.readString()?.let { OrderState.valueOf(it) },
                    storeBranch = parcel.readString(),
                    storeId = parcel.readString(),
                    storeLogo = readNullable(parcel, Picture.CREATOR),
                    storeName = parcel.readString(),
                    timeOfPurchase = parcel.readString(),
                    wouldBuyAgain = parcel.readValue(loader) as Boolean?,
                    isBuffet = parcel.readInt() != 0,
                    canShowBestBeforeExplainer = parcel.readInt() != 0,
                    showSalesTaxes = parcel.readInt() != 0,
                    needsSync = parcel.readValue(loader) as Boolean?,
                    hasCollectionTimeChanged = parcel.readInt() != 0,
                    hasCollectionStateChanged = parcel.readInt() != 0,
                )
            }

            // The array starts with null slots for the caller to fill.
            override fun newArray(size: Int): Array<Order?> {
                return arrayOfNulls(size)
            }
        }
    }
}
