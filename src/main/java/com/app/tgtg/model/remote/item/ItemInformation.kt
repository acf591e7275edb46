/*
 * An item model that is filled from JSON by kotlinx.serialization, using the snake_case keys in
 * its SerialName annotations, and can also be passed between Android components as a Parcelable.
 * The Parcel side is written by hand: writeToParcel and the CREATOR in the companion must read and
 * write the same fields in the same order, with an int presence flag before each nullable object.
 * The cover and logo pictures sit in private nullable fields behind getters that create a default
 * Picture on first read. The shown price and value are chosen from the taxed or untaxed variant by
 * taxationPolicy, and equality, hashing and the display check all build on those derived values.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.item.response.ItemBadge
import com.app.tgtg.model.remote.item.response.ItemsSalesTax
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.item.response.TaxationPolicy
import com.app.tgtg.model.remote.payment.Price
import java.util.Objects
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is a mutable var with a default, so a JSON object with missing keys still
 * decodes; taxationPolicy then falls back to PRICE_DOES_NOT_INCLUDE_TAXES and packagingOption to
 * UNKNOWN.
 */
@Serializable
data class ItemInformation(
    @SerialName("cover_picture") private var coverPicture_: Picture? = null,
    var name: String? = null,
    var description: String? = null,
    @SerialName("item_id") var itemId: String? = null,
    @SerialName("price_excluding_taxes") var priceExcludingTaxes: Price? = null,
    @SerialName("price_including_taxes") var priceIncludingTaxes: Price? = null,
    @SerialName("value_excluding_taxes") var valueExcludingTaxes: Price? = null,
    @SerialName("value_including_taxes") var valueIncludingTaxes: Price? = null,
    @SerialName("tax_amount") var taxAmount: Price? = null,
    @SerialName("sales_taxes") var salesTaxes: List<ItemsSalesTax>? = null,
    @SerialName("show_sales_taxes") var showSalesTaxes: Boolean = false,
    @SerialName("taxation_policy") var taxationPolicy: TaxationPolicy = TaxationPolicy.PRICE_DOES_NOT_INCLUDE_TAXES,
    var category: Int = 0,
    @SerialName("favorite_count") var favoriteCount: Int = 0,
    @SerialName("logo_picture") private var logoPicture_: Picture? = null,
    @SerialName("item_category") var itemCategory: String? = null,
    @SerialName("diet_categories") var dietCategories: List<String>? = null,
    @SerialName("food_handling_instructions") var foodHandlingInstructions: String? = null,
    @SerialName("buffet_instructions") var buffetHandlingInstructions: String? = null,
    @SerialName("can_user_supply_packaging") var canUserSupplyPackaging: Boolean = false,
    @SerialName("packaging_option") var packagingOption: PackagingOptions = PackagingOptions.UNKNOWN,
    @SerialName("buffet") var isBuffet: Boolean = false,
    @SerialName("badges") var itemBadges: Array<ItemBadge>? = null,
    @SerialName("positive_rating_reasons") var positiveRatingReasons: List<String>? = null,
    @SerialName("average_overall_rating") var averageOverallRating: AverageOverallRating? = null
) : Parcelable {

    // use getCoverPicture instead of coverPicture_
    val coverPicture: Picture
        get() {
            // Reading the getter changes the object: a null cover is replaced by a default Picture
            // and stored. From then on writeToParcel sees it as present. Because equals and
            // hashCode read this getter, comparing or hashing an item can also fill in the field.
            if (coverPicture_ == null) {
                coverPicture_ = Picture()
            }
            // The stored instance is returned, so repeated reads give the same Picture and changes
            // to it stick.
            return coverPicture_!!
        }

    // use getLogoPicture instead of logoPicture_
    val logoPicture: Picture
        get() {
            // The logo behaves like the cover. equals reads it on both objects, so after a
            // comparison neither logo is null any more.
            if (logoPicture_ == null) {
                logoPicture_ = Picture()
            }
            return logoPicture_!!
        }

    // The price is chosen only from the variant that matches the policy, with no fallback. With
    // PRICE_INCLUDES_TAXES and a null priceIncludingTaxes the result is null, even if
    // priceExcludingTaxes is set. A policy other than these two also gives null.
    val displayPrice: Price?
        get() {
            if (taxationPolicy == TaxationPolicy.PRICE_INCLUDES_TAXES && priceIncludingTaxes != null) {
                return priceIncludingTaxes
            }
            if (taxationPolicy == TaxationPolicy.PRICE_DOES_NOT_INCLUDE_TAXES && priceExcludingTaxes != null) {
                return priceExcludingTaxes
            }
            return null
        }

    // Follows the same policy rule as displayPrice, applied to the value fields.
    val displayValue: Price?
        get() {
            if (taxationPolicy == TaxationPolicy.PRICE_INCLUDES_TAXES && valueIncludingTaxes != null) {
                return valueIncludingTaxes
            }
            if (taxationPolicy == TaxationPolicy.PRICE_DOES_NOT_INCLUDE_TAXES && valueExcludingTaxes != null) {
                return valueExcludingTaxes
            }
            return null
        }

    // Only two things decide the result: the cover picture, judged by Picture's own
    // displayedParametersAreEqual, and the policy-chosen price. Any other difference is ignored.
    // Reading coverPicture here may create default pictures on both sides.
    fun displayedParametersAreEqual(o: Any): Boolean {
        return if (this === o) true
        else if (o is ItemInformation) {
            coverPicture.displayedParametersAreEqual(o.coverPicture)
                    && displayPrice == o.displayPrice
        } else false
    }

    // This replaces the data-class equality with a check over a subset of fields. taxAmount,
    // salesTaxes, showSalesTaxes, itemCategory, dietCategories, the instruction texts, packaging
    // fields, isBuffet, badges, rating reasons and averageOverallRating are not compared, so items
    // that differ only there are equal.
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other !is ItemInformation) false
        else if (category != other.category) false
        else if (favoriteCount != other.favoriteCount) false
        else if (coverPicture != other.coverPicture) false
        else if (description != other.description) false
        else if (itemId != other.itemId) false
        else if (name != other.name) false
        else if (displayPrice != other.displayPrice) false
        else if (displayValue != other.displayValue) false
        else if (priceIncludingTaxes != other.priceIncludingTaxes) false
        else if (priceExcludingTaxes != other.priceExcludingTaxes) false
        else if (valueIncludingTaxes != other.valueIncludingTaxes) false
        else if (valueExcludingTaxes != other.valueExcludingTaxes) false
        else if (logoPicture != other.logoPicture) false
        else true
    }

    // Every field hashed here is also compared in equals, so equal items get equal hashes. All
    // fields are vars, so changing one of these after putting the item in a hash-based collection
    // changes its hash there.
    override fun hashCode(): Int {
        return Objects.hash(
            coverPicture, description, itemId, displayPrice,
            category, displayValue, favoriteCount
        )
    }

    // Zero means the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The order written here is the layout createFromParcel expects. Nullable objects get a 1 or 0
    // flag before their data, booleans go as 1 or 0 ints, and enums go as their constant names.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The backing field is used instead of the getter, so a picture that was never read
        // travels as absent rather than becoming a default Picture.
        if (coverPicture_ != null) {
            dest.writeInt(1)
            coverPicture_!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(itemId)
        if (priceExcludingTaxes != null) {
            dest.writeInt(1)
            priceExcludingTaxes!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (priceIncludingTaxes != null) {
            dest.writeInt(1)
            priceIncludingTaxes!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (valueExcludingTaxes != null) {
            dest.writeInt(1)
            valueExcludingTaxes!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (valueIncludingTaxes != null) {
            dest.writeInt(1)
            valueIncludingTaxes!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (taxAmount != null) {
            dest.writeInt(1)
            taxAmount!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // Copying the var into a local lets the compiler smart-cast it. The layout is the flag,
        // the count, then each element; two taxes become 1, 2, tax, tax.
        val localSalesTaxes = salesTaxes
        if (localSalesTaxes != null) {
            dest.writeInt(1)
            dest.writeInt(localSalesTaxes.size)
            for (t in localSalesTaxes) {
                t.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (showSalesTaxes) 1 else 0)
        // The name is read back with valueOf, which throws if the string is not a constant of
        // TaxationPolicy.
        dest.writeString(taxationPolicy.name)
        dest.writeInt(category)
        dest.writeInt(favoriteCount)
        if (logoPicture_ != null) {
            dest.writeInt(1)
            logoPicture_!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(itemCategory)
        // writeStringList encodes null on its own, so no presence flag is written. The reader
        // matches this with createStringArrayList.
        dest.writeStringList(dietCategories)
        dest.writeString(foodHandlingInstructions)
        dest.writeString(buffetHandlingInstructions)
        dest.writeInt(if (canUserSupplyPackaging) 1 else 0)
        dest.writeString(packagingOption.name)
        dest.writeInt(if (isBuffet) 1 else 0)
        // Badges use the same flag, count and elements layout as salesTaxes.
        val localItemBadges = itemBadges
        if (localItemBadges != null) {
            dest.writeInt(1)
            val N: Int = localItemBadges.size
            dest.writeInt(N)
            var i = 0
            while (i < N) {
                localItemBadges[i].writeToParcel(dest, 0)
                i++
            }
        } else {
            dest.writeInt(0)
        }
        // Like dietCategories, this nullable list needs no separate flag.
        dest.writeStringList(positiveRatingReasons)
        if (averageOverallRating != null) {
            dest.writeInt(1)
            averageOverallRating!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    // Printing the backing fields keeps toString from creating default pictures. contentToString
    // prints array elements instead of the array identity, and prints null for a missing array.
    override fun toString(): String {
        return ("ItemInformation(coverPicture_="
                + coverPicture_
                + ", name="
                + name
                + ", description="
                + description
                + ", itemId="
                + itemId
                + ", priceExcludingTaxes="
                + priceExcludingTaxes
                + ", priceIncludingTaxes="
                + priceIncludingTaxes
                + ", valueExcludingTaxes="
                + valueExcludingTaxes
                + ", valueIncludingTaxes="
                + valueIncludingTaxes
                + ", taxAmount="
                + taxAmount
                + ", salesTaxes="
                + salesTaxes
                + ", showSalesTaxes="
                + showSalesTaxes
                + ", taxationPolicy="
                + taxationPolicy
                + ", category="
                + category
                + ", favoriteCount="
                + favoriteCount
                + ", logoPicture_="
                + logoPicture_
                + ", itemCategory="
                + itemCategory
                + ", dietCategories="
                + dietCategories
                + ", foodHandlingInstructions="
                + foodHandlingInstructions
                + ", buffetHandlingInstructions="
                + buffetHandlingInstructions
                + ", canUserSupplyPackaging="
                + canUserSupplyPackaging
                + ", packagingOption="
                + packagingOption
                + ", isBuffet="
                + isBuffet
                + ", itemBadges="
                + itemBadges.contentToString()
                + ", positiveRatingReasons="
                + positiveRatingReasons
                + ", averageOverallRating="
                + averageOverallRating + ")")
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemInformation> =
            object : Parcelable.Creator<ItemInformation> {
                // Kotlin evaluates named arguments in the order they are written, so each read
                // below consumes the parcel in the exact sequence writeToParcel produced.
                // Reordering these arguments would shift every later read.
                override fun createFromParcel(source: Parcel): ItemInformation {
                    return ItemInformation(
                        coverPicture_ = if (source.readInt() != 0) {
                            Picture.CREATOR.createFromParcel(source)
                        } else {
                            null
                        },
                        name = source.readString(),
                        description = source.readString(),
                        itemId = source.readString(),
                        priceExcludingTaxes = if (source.readInt() != 0) Price.CREATOR.createFromParcel(
                            source
                        ) else null,
                        priceIncludingTaxes = if (source.readInt() != 0) Price.CREATOR.createFromParcel(
                            source
                        ) else null,
                        valueExcludingTaxes = if (source.readInt() != 0) Price.CREATOR.createFromParcel(
                            source
                        ) else null,
                        valueIncludingTaxes = if (source.readInt() != 0) Price.CREATOR.createFromParcel(
                            source
                        ) else null,
                        taxAmount = if (source.readInt() != 0) Price.CREATOR.createFromParcel(
                            source
                        ) else null,
                        salesTaxes = if (source.readInt() != 0) {
                            // The count read from the parcel is used directly as the list
                            // capacity. A negative count would make ArrayList throw.
                            val N = source.readInt()
                            val localItemsSalesTaxes = ArrayList<ItemsSalesTax>(N)
                            for (i in 0 until N) {
                                localItemsSalesTaxes.add(ItemsSalesTax.CREATOR.createFromParcel(source))
                            }
                            localItemsSalesTaxes
                        } else {
                            null
                        },
                        showSalesTaxes = source.readInt() != 0,
                        taxationPolicy = TaxationPolicy.valueOf(source.readString()!!),
                        category = source.readInt(),
                        favoriteCount = source.readInt(),
                        logoPicture_ = if (source.readInt() != 0) {
                            Picture.CREATOR.createFromParcel(source)
                        } else {
                            null
                        },
                        itemCategory = source.readString(),
                        dietCategories = source.createStringArrayList(),
                        foodHandlingInstructions = source.readString(),
                        buffetHandlingInstructions = source.readString(),
                        canUserSupplyPackaging = source.readInt() != 0,
                        packagingOption = PackagingOptions.valueOf(source.readString()!!),
                        isBuffet = source.readInt() != 0,
                        itemBadges = if (source.readInt() != 0) {
                            val N = source.readInt()
                            // The Array initializer runs once per index in ascending order, so
                            // each call reads the next badge from the parcel.
                            Array(N) {
                                ItemBadge.CREATOR.createFromParcel(source)
                            }
                        } else {
                            null
                        },
                        positiveRatingReasons = source.createStringArrayList(),
                        averageOverallRating = if (source.readInt() != 0) {
                            AverageOverallRating.CREATOR.createFromParcel(
                                source
                            )
                        } else {
                            null
                        }
                    )
                }

                // Returns an array of nulls of the requested size, which the Parcel framework
                // fills in itself.
                override fun newArray(size: Int): Array<ItemInformation?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
