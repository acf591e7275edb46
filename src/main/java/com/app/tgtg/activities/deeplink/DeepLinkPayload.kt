package com.app.tgtg.activities.deeplink

import android.net.Uri
import android.os.Parcelable
import app.model.filters.DietaryPreference
import app.model.filters.FoodCategory
import com.app.tgtg.model.local.StoreFilter
import kotlinx.parcelize.Parcelize

/**
 * Where a deep link or a push notification leads. DeepLinkActivity fills it from a link with
 * parse, NotificationActionReceiver from a push payload, and SplashActivity routes on type,
 * subType and id.
 *
 * A link path like stores/map, receipts/rate/ID or settings/email/opt-in gives type "stores",
 * "receiptsrate" or "settings", subType "map" or "email", id "ID" and action "opt-in".
 */
@Parcelize
class DeepLinkPayload(
    var type: String? = null,
    var subType: String? = null,
    var id: String = "",
    var deeplinkId: String? = null,
    var storeFilter: StoreFilter? = null,
    var action: String? = null
) : Parcelable {

    fun parse(uri: Uri) {
        // A web link carries the route in its path; an app-scheme link starts it in the host.
        // Route names are matched in lower case; ids and codes keep their case.
        val segments = if (uri.scheme == "http" || uri.scheme == "https") {
            uri.pathSegments
        } else {
            listOfNotNull(uri.host) + uri.pathSegments
        }.filter { it.isNotEmpty() }
        val parts = segments.map { it.toLowerCase() }
        require(parts.isNotEmpty()) { "Deep link without a route: $uri" }

        val twoPartType = if (parts.size >= 2) TWO_PART_TYPES[parts[0] + "/" + parts[1]] else null
        if (twoPartType != null) {
            type = twoPartType
            id = segments.getOrNull(2) ?: ""
        } else {
            type = parts[0]
            if (type == "stores" || type == "settings") {
                subType = parts.getOrNull(1)
                action = parts.getOrNull(2)
            } else {
                id = segments.getOrNull(1) ?: ""
            }
        }
        deeplinkId = uri.getQueryParameter("deeplink_id")
        if (type == "storesfilter") {
            storeFilter = filterOf(uri)
        }
    }

    /** Hour of an "HH:mm" time, e.g. 24 for "24:00". */
    fun hourOf(time: String): Int = time.substringBefore(":").trim().toInt()

    /** Minute of an "HH:mm" time, e.g. 30 for "17:30". */
    fun minuteOf(time: String): Int = time.substringAfter(":").trim().toInt()

    /**
     * The filter keys and defaults are those of the push payload filter: the whole day, sold-out
     * items shown, no category, diet or search.
     */
    private fun filterOf(uri: Uri): StoreFilter {
        val pickupFrom = uri.getQueryParameter("pickupfrom") ?: "00:00"
        val pickupTo = uri.getQueryParameter("pickupto") ?: "24:00"
        val category = uri.getQueryParameter("category") ?: ""
        val diet = uri.getQueryParameter("diet") ?: ""
        return StoreFilter(
            uri.getQueryParameter("hidesoldout") == "1",
            hourOf(pickupFrom),
            minuteOf(pickupFrom),
            hourOf(pickupTo),
            minuteOf(pickupTo),
            if (category.isEmpty()) arrayListOf() else FoodCategory.parseList(category),
            if (diet.isEmpty()) arrayListOf() else DietaryPreference.parseList(diet),
            (uri.getQueryParameter("search") ?: "").trim()
        )
    }

    companion object {
        private val TWO_PART_TYPES = mapOf(
            "store/collaboration" to "storecollaboration",
            "stores/favorites" to "storesfavorites",
            "stores/filter" to "storesfilter",
            "stores/details" to "storesdetails",
            "contactus/order" to "contactus/order",
            "campaign/code" to "campaigncode",
            "unlock/hidden" to "unlockhidden",
            "receipts/list" to "receipts",
            "receipts/last" to "receiptslast",
            "receipts/rate" to "receiptsrate",
            "receipts/details" to "receiptsdetails"
        )
    }
}
