/*
 * Store or offer record decoded from JSON by kotlinx.serialization, where each @SerialName key
 * maps a snake_case field onto a property. Missing keys fall back to the defaults: null for
 * strings and lists, 0 or 0.0 for numbers, false for weCare. The record is Parcelable so it can be
 * passed between Android components, and it is a ClusterItem so a map clusterer can place it by
 * its coordinates. The getters below derive their values from the stored fields on every call.
 */
package com.app.tgtg.model.remote

import android.location.Location
import android.os.Parcelable
import app.util2.TimeUtil
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Parcelize writes only the primary-constructor properties, so the getter-only values below are
 * neither parcelled nor serialized.
 */
@Parcelize
@Serializable
data class Store(
    @SerialName("id") var id: String? = null,
    @SerialName("country_id") var countryId: String? = null,
    @SerialName("country_name") var countryName: String? = null,
    @SerialName("currency") var currency: String? = null,
    @SerialName("business_name") var businessName: String? = null,
    @SerialName("business_description") var businessDescription: String? = null,
    @SerialName("business_email") var businessEmail: String? = null,
    @SerialName("business_address") var businessAddress: String? = null,
    @SerialName("business_website") var businessWebsite: String? = null,
    @SerialName("sell_in_pickup_period") var sellInPickupPeriod: String? = null,
    @SerialName("stopsales_offset") var stopsalesOffset: String? = null,
    @SerialName("todays_stock") var todaysStock: Int = 0,
    @SerialName("old_price") var oldPrice: Double = 0.0,
    @SerialName("new_price") var newPrice: Double = 0.0,
    @SerialName("latitude") var latitude: Double = 0.0,
    @SerialName("longitude") var longitude: Double = 0.0,
    @SerialName("cover_image") var coverImage: String? = null,
    @SerialName("img_path") var imagePath: String? = null,
    @SerialName("thumb_path") var thumbPath: String? = null,
    @SerialName("shop_status") var shopStatus: String? = null,
    @SerialName("end_time_exceeded") var endTimeExceeded: String? = null,
    @SerialName("distance") var distance: Double = 0.0,
    @SerialName("fauto_id") var favoriteId: Int = 0,
    @SerialName("likes") var likes: Int = 0,
    @SerialName("cvr") var cvr: String? = null,
    @SerialName("lastSoldOutUtc") var lastSoldOutUtc: String? = null,
    @SerialName("payment_methods") var paymentMethods: Array<String>? = null,
    @SerialName("category_id") var categoryId: Int = 0,
    @SerialName("launch_date") var launchDate: String? = null,
    @SerialName("pickup_day_offset") var pickupDayOffset: Int = 0,
    @SerialName("current_window_pickup_start_utc") var currentWindowPickupStartUtc: String? = null,
    @SerialName("current_window_pickup_end_utc") var currentWindowPickupEndUtc: String? = null,
    @SerialName("is_open") var isOpen_: String? = null,

    @SerialName("item_id") var itemId: String? = null,
    @SerialName("store_id") var storeId: String? = null,
    @SerialName("category") var category: String? = null,
    @SerialName("diet_categories") var dietCategories: ArrayList<String>? = null,
    @SerialName("we_care") var weCare: Boolean = false,

    ) : ClusterItem, Parcelable {

    // The backend sends the open flag as the string "1"
    fun isOpen(): Boolean {
        // Only the exact string "1" counts as open, so null, "0" or "true" all give false.
        return isOpen_ == "1"
    }

    // This has no backing field, so formatLocalTime runs again on the current
    // currentWindowPickupEndUtc each time it is read.
    val endTime: String?
        get() = TimeUtil.formatLocalTime(currentWindowPickupEndUtc)

    val startTime: String?
        get() = TimeUtil.formatLocalTime(currentWindowPickupStartUtc)

    // The clusterer groups and places markers by this value, so a store whose JSON had no
    // coordinates sits at 0.0, 0.0.
    override fun getPosition(): LatLng {
        return LatLng(latitude, longitude)
    }

    // Returning null gives the cluster renderer no title for this item's marker.
    override fun getTitle(): String? {
        return null
    }

    // Returning null likewise gives the marker no snippet text.
    override fun getSnippet(): String? {
        return null
    }

    fun getLocation(): Location {
        // This builds a new Location with an empty provider name on each call, which makes it
        // usable with Location methods such as distanceTo.
        return Location("").apply {
            latitude = this@Store.latitude
            longitude = this@Store.longitude
        }
    }
}
