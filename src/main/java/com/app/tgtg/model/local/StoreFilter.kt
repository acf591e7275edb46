package com.app.tgtg.model.local

import android.os.Parcelable
import app.model.filters.DietaryPreference
import app.model.filters.FoodCategory
import app.model.filters.TimeWindow
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The user's filter of the browse list and map: hide sold-out offers, a collection time window
 * (from startHour:startMinute to endHour:endMinute, 0:00 to 24:00 by default), food categories,
 * dietary preferences and a search text. isEnabled is the filter screen's on/off switch.
 */
@Parcelize
@Serializable
data class StoreFilter(
    var hideSoldOut: Boolean = false,
    var startHour: Int = 0,
    var startMinute: Int = 0,
    var endHour: Int = 24,
    var endMinute: Int = 0,
    var categories: ArrayList<FoodCategory> = ArrayList(),
    var dietPreferences: ArrayList<DietaryPreference> = ArrayList(),
    var searchText: String = "",
    var isEnabled: Boolean = true,
) : Parcelable {

    fun isSearchEnabled(): Boolean = searchText.isNotBlank()

    // True for a collection window other than the whole day (0:00 to 24:00)
    fun isTimeFiltered(): Boolean = startHour * 60 + startMinute > 0 || endHour * 60 + endMinute < 24 * 60

    // True when anything but the search text narrows the list
    fun hasActiveFilters(): Boolean =
        hideSoldOut || categories.isNotEmpty() || dietPreferences.isNotEmpty() || isTimeFiltered()

    // Start of the collection window
    fun setFrom(hours: Int, minutes: Int) {
        startHour = hours
        startMinute = minutes
    }

    // End of the collection window; 24:00 is the end of the day
    fun setTo(hours: Int, minutes: Int) {
        endHour = hours
        endMinute = minutes
    }

    // The collection window in minutes of the day, formatted in 24-hour or 12-hour time.
    fun formatCollectionTime(is24Hour: Boolean): TimeWindow =
        TimeWindow(startHour * 60 + startMinute, endHour * 60 + endMinute, is24Hour)

    // The filter as the text an Intent extra carries.
    fun toExtra(): String = Json.encodeToString(serializer(), this)

}
