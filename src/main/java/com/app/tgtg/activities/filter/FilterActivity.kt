/*
 * Lets the user edit the saved store filter: a hide-sold-out switch, a set of food categories, one
 * diet preference and a collection time window. onCreate loads the filter from FilterStore into
 * the view model and builds the option views from it. Each control then changes
 * viewModel.storeFilter in place and redraws its group through updateCategories,
 * updateDietPreferences or updateCollectionTime. Nothing is saved until the positive button calls
 * finishWithResult(true). The back and close paths return RESULT_CANCELED and leave FilterStore
 * unchanged.
 */
package com.app.tgtg.activities.filter

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatCheckBox
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.cache.dao.FilterStore
import app.model.filters.DietaryPreference
import app.model.filters.DietaryPreference.VEGAN
import app.model.filters.DietaryPreference.VEGETARIAN
import app.model.filters.FoodCategory
import app.base.BaseActivity
import app.filter.timepicker.DietPreferenceView
import app.filter.timepicker.FilterCategoryView
import app.filter.timepicker.FilterViewModel
import app.util.addBottomMargin
import app.util.addPadding
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.model.local.StoreFilter

class FilterActivity : BaseActivity() {
    /**
     * The option views are lateinit and only assigned in onCreate, so the update methods and the
     * companion helpers must not run before then or they throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var showAll: FilterCategoryView
    /**
     * Holds the filter being edited. Every listener reads viewModel.storeFilter at click time, so
     * replacing the object, as the clear button does, is seen by all of them.
     */
    val viewModel by viewModels<FilterViewModel>()
    private lateinit var vegetarian: DietPreferenceView
    private lateinit var vegan: DietPreferenceView
    private lateinit var none: DietPreferenceView
    private lateinit var other: FilterCategoryView
    private lateinit var groceries: FilterCategoryView
    private lateinit var bread: FilterCategoryView
    private lateinit var meals: FilterCategoryView

    /**
     * Reports a cancelled result, so edits made on this screen are discarded.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishWithResult(false)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.filter_view)
        // Update ViewModel with the initial filters
        viewModel.storeFilter = FilterStore.instance.getStoreFilter()
        val filter = viewModel.storeFilter

        // Set up hide sold out
        findViewById<AppCompatCheckBox>(R.id.cbHideSoldOut).isChecked = filter.hideSoldOut
        // Writes straight into the filter. The clear button and the filterLiveData observer set
        // isChecked in code, which also fires this listener with the same value.
        findViewById<AppCompatCheckBox>(R.id.cbHideSoldOut).setOnCheckedChangeListener { _, isChecked ->
            viewModel.storeFilter.hideSoldOut = isChecked
        }

        // Configure views
        showAll = FilterCategoryView(
            this,
            FoodCategory.SHOW_ALL,
            -1,
            viewModel.storeFilter.categories.isEmpty()
        )
        // Show all means an empty category set, so clearing the set checks showAll and unchecks
        // the four specific categories.
        showAll.setFilteredOnClickListener {
            viewModel.storeFilter.categories.clear()
            updateCategories(viewModel.storeFilter)
        }
        meals = FilterCategoryView(
            this,
            FoodCategory.MEAL,
            R.drawable.ic_filter_meals,
            viewModel.storeFilter.categories.contains(FoodCategory.MEAL)
        )
        // Adding a category while the set is empty makes it non-empty, which unchecks showAll.
        // Removing the last one checks showAll again.
        meals.setFilteredOnClickListener { toggleCategory(this, meals) }
        bread = FilterCategoryView(
            this,
            FoodCategory.BAKED_GOODS,
            R.drawable.ic_filter_croissant,
            viewModel.storeFilter.categories.contains(FoodCategory.BAKED_GOODS)
        )
        bread.setFilteredOnClickListener { toggleCategory(this, bread) }
        groceries = FilterCategoryView(
            this,
            FoodCategory.GROCERIES,
            R.drawable.ic_filter_groceries,
            viewModel.storeFilter.categories.contains(FoodCategory.GROCERIES)
        )
        groceries.setFilteredOnClickListener { toggleCategory(this, groceries) }
        other = FilterCategoryView(
            this,
            FoodCategory.OTHER,
            R.drawable.ic_filter_other,
            viewModel.storeFilter.categories.contains(FoodCategory.OTHER)
        )
        other.setFilteredOnClickListener { toggleCategory(this, other) }

        // Category options
        findViewById<LinearLayout>(R.id.categoryContent).apply {
            addView(showAll)
            addView(meals)
            addView(bread)
            addView(groceries)
            addView(other)
        }

        // Diet preference options
        none = DietPreferenceView(
            this,
            R.string.filter_item_diet_preferences_default,
            -1,
            !viewModel.storeFilter.dietPreferences.contains(VEGETARIAN) &&
                !viewModel.storeFilter.dietPreferences.contains(VEGAN)
        )
        none.setFilteredOnClickListener { selectDiet(this, null) }
        vegetarian = DietPreferenceView(
            this,
            R.string.generic_preference_vegetarian,
            R.drawable.ic_filter_vegetarian,
            viewModel.storeFilter.dietPreferences.contains(VEGETARIAN)
        )
        vegetarian.setFilteredOnClickListener { selectDiet(this, DietaryPreference.VEGETARIAN) }
        vegan = DietPreferenceView(
            this,
            R.string.generic_preference_vegan,
            R.drawable.ic_filter_vegan,
            viewModel.storeFilter.dietPreferences.contains(VEGAN)
        )
        vegan.setFilteredOnClickListener { selectDiet(this, DietaryPreference.VEGAN) }
        findViewById<LinearLayout>(R.id.dietPreferenceContent).apply {
            addView(none)
            addView(vegetarian)
            addView(vegan)
        }

        // Time options
        updateCollectionTime(viewModel.storeFilter)
        findViewById<TextView>(R.id.collectionTimeFrame).setFilteredOnClickListener {
            // Set arguments
            val arguments = viewModel.let {
                Bundle().apply {
                    putInt("FROM_HOURS", it.storeFilter.startHour)
                    putInt("FROM_MINUTES", it.storeFilter.startMinute)
                    putInt("TO_HOURS", it.storeFilter.endHour)
                    putInt("TO_MINUTES", it.storeFilter.endMinute)
                }
            }
            val bundle = SupportRangeTimePickerDialogFragment(
                this@FilterActivity,
                this@FilterActivity,
                SelectedTimeIntervalCallback { fromHours, fromMinutes, toHours, toMinutes ->
                    val options = viewModel.storeFilter
                    options.setFrom(fromHours, fromMinutes)
                    options.setTo(toHours, toMinutes)
                    updateCollectionTime(options)
                }
            )
            bundle.arguments = arguments
            bundle.show(supportFragmentManager, "collectionTimeRangeTag")
        }
        findViewById<ImageView>(R.id.clearCollectionTime).setFilteredOnClickListener {
            val options = viewModel.storeFilter
            // 0:00 to 24:00 is the all-day window that updateCollectionTime treats as unset, so
            // this also hides the clear icon.
            options.setFrom(0, 0)
            options.setTo(24, 0)
            updateCollectionTime(options)
        }

        // Observe changes to our list of options
        viewModel.filterLiveData.observe(this) {
            findViewById<AppCompatCheckBox>(R.id.cbHideSoldOut).isChecked = it.hideSoldOut
        }
        viewModel.priceLiveData.observe(this) { updateCategories(it) }
        viewModel.sortLiveData.observe(this) { updateDietPreferences(it) }
        viewModel.collectionTimeLiveData.observe(this) { updateCollectionTime(it) }
        // Each margin update adds the top delta as toolbar padding and the bottom delta as a
        // bottom margin on the positive button. The subscription is handed to addDisposable.
        addDisposable(
            getMargins().subscribe { v ->
                findViewById<LinearLayout>(R.id.toolbar)
                    .addPadding(top = v.topDelta)
                findViewById<Button>(R.id.btnPositive).addBottomMargin(v.bottomDelta)
            }
        )

        // Buttons
        findViewById<Button>(R.id.btnPositive).setFilteredOnClickListener { finishWithResult(true) }
        findViewById<TextView>(R.id.clearButton).setFilteredOnClickListener {
            // Swaps in a new StoreFilter(false) instead of editing the old one, then redraws every
            // group. The views hold their own checked state and do not follow the filter by
            // themselves.
            viewModel.storeFilter = StoreFilter(false)
            val updatedFilter = viewModel.storeFilter
            findViewById<AppCompatCheckBox>(R.id.cbHideSoldOut).isChecked = updatedFilter.hideSoldOut
            updateCategories(viewModel.storeFilter)
            updateDietPreferences(viewModel.storeFilter)
            updateCollectionTime(viewModel.storeFilter)
        }
        findViewById<ImageButton>(R.id.closeButton).setFilteredOnClickListener { finishWithResult(false) }
        EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_FILTER)
    }

    /**
     * Only the save path writes viewModel.storeFilter back to FilterStore. Both paths set an empty
     * Intent as the result before finish, and the exit animation is applied after finish.
     */
    private fun finishWithResult(save: Boolean) {
        val result = Intent()
        if (save) {
            // Save the changes
            FilterStore.instance.setStoreFilter(viewModel.storeFilter)
            setResult(RESULT_OK, result)
        } else {
            setResult(RESULT_CANCELED, result)
        }
        finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_out_from_top_to_bottom)
    }

    /**
     * showAll is checked exactly when the set is empty; each other view mirrors whether its own
     * category is in the set.
     */
    private fun updateCategories(options: StoreFilter) {
        showAll.updateChecked(options.categories.isEmpty())
        meals.updateChecked(options.categories.contains(FoodCategory.MEAL))
        bread.updateChecked(options.categories.contains(FoodCategory.BAKED_GOODS))
        groceries.updateChecked(options.categories.contains(FoodCategory.GROCERIES))
        other.updateChecked(options.categories.contains(FoodCategory.OTHER))
    }

    fun updateCollectionTime(options: StoreFilter) {
        // Compares times as minutes since midnight. Start 0 and end 1440 mean the whole day and
        // show the default text. For example, 8:30 to 24:00 gives 510 and 1440, so the formatted
        // range is shown along with the clear icon.
        if (options.startHour * 60 + options.startMinute == 0 && options.endHour * 60 + options.endMinute == 24 * 60) {
            findViewById<TextView>(R.id.collectionTime).text = this@FilterActivity.resources.getString(R.string.filter_collection_time_default)
            findViewById<ImageView>(R.id.clearCollectionTime).visibility = View.GONE
        } else {
            // Set the time string
            findViewById<TextView>(R.id.collectionTime).text = options.formatCollectionTime(DateFormat.is24HourFormat(this@FilterActivity)).formatRange()
            findViewById<ImageView>(R.id.clearCollectionTime).visibility = View.VISIBLE
        }
    }

    /**
     * none is checked whenever neither VEGETARIAN nor VEGAN is present, so a set holding only some
     * other preference still shows none as checked.
     */
    private fun updateDietPreferences(options: StoreFilter) {
        none.updateChecked(
            !options.dietPreferences.contains(VEGETARIAN) &&
                !options.dietPreferences.contains(VEGAN)
        )
        vegetarian.updateChecked(options.dietPreferences.contains(VEGETARIAN))
        vegan.updateChecked(options.dietPreferences.contains(VEGAN))
    }

    companion object {
        private const val DEFAULT_FLAG = 0
        /**
         * Flips the membership of the view's category, so a second tap undoes the first, then
         * redraws all category views.
         */
        private fun toggleCategory(activity: FilterActivity, view: FilterCategoryView) {
            if (activity.viewModel.storeFilter.categories.contains(view.category)) {
                activity.viewModel.storeFilter.categories.remove(view.category)
            } else {
                activity.viewModel.storeFilter.categories.add(view.category)
            }
            activity.updateCategories(activity.viewModel.storeFilter)
        }

        @JvmStatic
        fun selectDiet(activity: FilterActivity, preference: DietaryPreference?) {
            activity.viewModel.storeFilter.dietPreferences.clear()
            if (preference != null) {
                activity.viewModel.storeFilter.dietPreferences.add(preference)
            }
            activity.updateDietPreferences(activity.viewModel.storeFilter)
        }
    }
}
