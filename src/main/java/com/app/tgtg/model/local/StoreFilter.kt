package com.app.tgtg.model.local

import android.os.Parcelable
import app.model.filters.DietaryPreference
import app.model.filters.FoodCategory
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

    // The filter as the text an Intent extra carries.
    fun toExtra(): String = Json.encodeToString(serializer(), this)

}
