/*
 * The body of the item-list request, serialized with the SerialName keys. Builder gathers the
 * values through chained setters that each return the builder, and build() combines them with the
 * optional StoreFilter into the immutable request; the builder's page 1 and page size 20 match the
 * constructor defaults.
 */
package com.app.tgtg.model.remote.item.requests

import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A page of items around origin within radius (km), narrowed to favourites, hidden stores, We Care
 * stores or items in stock, and by the user's StoreFilter. Built with ListItemRequest.Builder.
 */
@Serializable
data class ListItemRequest(
    @SerialName("user_id") val userId: String? = null,
    val origin: LatLngInfo? = null,
    val radius: Double? = null,
    @SerialName("page_size") val pageSize: Int = 20,
    val page: Int = 1,
    @SerialName("favorites_only") val favoritesOnly: Boolean = false,
    @SerialName("hidden_only") val hiddenOnly: Boolean = false,
    @SerialName("we_care_only") val weCareOnly: Boolean = false,
    @SerialName("with_stock_only") val withStockOnly: Boolean = false,
    @SerialName("item_categories") val itemCategories: List<String>? = null,
    @SerialName("diet_categories") val dietCategories: List<String>? = null,
    @SerialName("pickup_earliest") val pickupEarliest: String? = null,
    @SerialName("pickup_latest") val pickupLatest: String? = null,
    @SerialName("search_phrase") val searchPhrase: String? = null,
) {
    class Builder {
        private var userId: String? = null
        private var origin: LatLngInfo? = null
        private var radius: Double? = null
        private var pageSize = 20
        private var page = 1
        private var favoritesOnly = false
        private var hiddenOnly = false
        private var weCareOnly = false
        private var withStockOnly = false
        /**
         * Only the reference is kept, so changes made to the StoreFilter between setFilter and
         * build reach the request.
         */
        private var filter: StoreFilter? = null

        fun setUserId(userId: String) = apply { this.userId = userId }
        fun setLocation(origin: LatLngInfo) = apply { this.origin = origin }
        fun setRadius(radius: Double) = apply { this.radius = radius }
        fun setPageSize(pageSize: Int) = apply { this.pageSize = pageSize }
        fun setPage(page: Int) = apply { this.page = page }
        fun setFavoritesOnly(favoritesOnly: Boolean) = apply { this.favoritesOnly = favoritesOnly }
        fun setHiddenOnly(hiddenOnly: Boolean) = apply { this.hiddenOnly = hiddenOnly }
        fun setWeCareOnly(weCareOnly: Boolean) = apply { this.weCareOnly = weCareOnly }
        fun setWithStockOnly(withStockOnly: Boolean) = apply { this.withStockOnly = withStockOnly }
        fun setFilter(filter: StoreFilter) = apply { this.filter = filter }

        // A filter that is switched off narrows nothing. Its time window goes out as "HH:mm";
        // hiding sold-out offers asks for items in stock only.
        fun build(): ListItemRequest {
            // With no filter or a disabled one, f is null, every f?. value below becomes null and
            // withStockOnly falls back to the builder's own flag.
            val f = filter?.takeIf { it.isEnabled }
            // Empty category or diet lists become null, and their entries go out by enum name. An
            // enabled filter always sends both times, even for the whole day: the defaults give
            // "00:00" and "24:00", and 7:05 to 9:30 gives "07:05" and "09:30". A blank search text
            // such as "  " becomes null.
            return ListItemRequest(
                userId = userId,
                origin = origin,
                radius = radius,
                pageSize = pageSize,
                page = page,
                favoritesOnly = favoritesOnly,
                hiddenOnly = hiddenOnly,
                weCareOnly = weCareOnly,
                withStockOnly = withStockOnly || f?.hideSoldOut == true,
                itemCategories = f?.categories?.takeIf { it.isNotEmpty() }?.map { it.name },
                dietCategories = f?.dietPreferences?.takeIf { it.isNotEmpty() }?.map { it.name },
                pickupEarliest = f?.let { "%02d:%02d".format(it.startHour, it.startMinute) },
                pickupLatest = f?.let { "%02d:%02d".format(it.endHour, it.endMinute) },
                searchPhrase = f?.searchText?.takeIf { it.isNotBlank() },
            )
        }
    }
}
