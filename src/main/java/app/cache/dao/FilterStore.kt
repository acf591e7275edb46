/*
 * Keeps one in-memory StoreFilter, seeded from per-user preference keys, and writes it back
 * through AppSettings2 whenever it is changed here. The singleton is built only once, so the
 * filter reflects the user id present at first access.
 */
package app.cache.dao

import app.model.filters.FoodCategory
import app.model.filters.DietaryPreference
import com.app.tgtg.model.local.StoreFilter

class FilterStore private constructor() {

    private var storeFilter: StoreFilter

    /**
     * Every key is prefixed with the current user id. With nothing stored, the pickup window runs
     * from 0:00 to 24:00, availability is false and the search text is empty.
     */
    init {
        val userId = UserSession.instance.userData.userId
        val availablePurchases = AppSettings2.usersettings.getBoolean(userId + "availablePurchases", false)
        val pickupHourStart = AppSettings2.usersettings.getInt(userId + "_pickup_time_hour_start", 0)
        val pickupMinuteStart = AppSettings2.usersettings.getInt(userId + "_pickup_time_minute_start", 0)
        val pickupHourEnd = AppSettings2.usersettings.getInt(userId + "_pickup_time_hour_end", 24)
        val pickupMinuteEnd = AppSettings2.usersettings.getInt(userId + "_pickup_time_minute_end", 0)
        val itemCategories = FoodCategory.parseList(AppSettings2.usersettings.getString(userId + "_item_categories", null))
        val dietPreferences = DietaryPreference.parseList(AppSettings2.usersettings.getString(userId + "_diet_preferences", null))
        val searchtext = AppSettings2.usersettings.getString(userId + "searchtext", "")

        storeFilter = StoreFilter(
            availablePurchases, pickupHourStart,
            pickupMinuteStart, pickupHourEnd, pickupMinuteEnd, itemCategories, dietPreferences, searchtext!!
        )
    }

    fun saveFilter() {
        AppSettings2.saveStoreFilter(storeFilter)
    }

    /**
     * Mutates the current filter in place, then persists the whole filter.
     */
    fun updateCategories(cats: ArrayList<FoodCategory>) {
        storeFilter.categories = cats
        saveFilter()
    }

    fun getStoreFilter(): StoreFilter {
        return storeFilter
    }

    fun setStoreFilter(value: StoreFilter) {
        storeFilter = value
        AppSettings2.saveStoreFilter(storeFilter)
    }

    companion object {
        /**
         * Created when the companion initializes, so UserSession must already hold user data by
         * the first access.
         */
        val instance: FilterStore = FilterStore()
    }
}
