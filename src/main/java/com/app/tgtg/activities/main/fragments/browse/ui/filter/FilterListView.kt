/*
 * Shows the current browse filter as a horizontal row of chips, and lets the user edit it from
 * that row. The host sets the three callbacks, then calls rebuildItems, which reads the filter
 * from FilterStore and turns it into a list of FilterAction items for FilterListAdapter. The row
 * holds an open-filter action and a search toggle, then chips that remove active filters, "try"
 * suggestions that add inactive ones, and a clear-all action. Each chip writes its change to
 * FilterStore and saves it.
 */
package com.app.tgtg.activities.main.fragments.browse.ui.filter

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import app.browse.adapters.FilterListAdapter
import app.browse.filter.view.FilterAction
import app.browse.filter.view.FilterChangeHandler
import app.browse.filter.view.SearchFilterView
import app.cache.dao.FilterStore
import app.model.filters.DietaryPreference
import app.model.filters.FoodCategory
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager

class FilterListView(
  context: Context,
  attrs: AttributeSet?,
) : RecyclerView(context, attrs, 0) {
  var onOpenFilter: (() -> Unit)? = null
  var onClearFilter: (() -> Unit)? = null
  /**
   * Receives a delay in milliseconds; notifyFilterChanged passes 0 unless given another value.
   */
  var onFilterChanged: ((Long) -> Unit)? = null

  fun getItemCount(): Int {
    // Gives 0 while no adapter is set.
    return adapter?.itemCount ?: 0
  }

  /**
   * Replaced with a new list on every rebuild, and the adapter is then given that same list.
   */
  var items: java.util.ArrayList<FilterAction> = arrayListOf()

  init {
    // rebuildItems casts the adapter back to FilterListAdapter, so it must stay this type.
    adapter = FilterListAdapter(FilterChangeHandler(this))

    layoutManager =
      LinearLayoutManager(
        context,
        LinearLayoutManager.HORIZONTAL,
        false,
      )
  }

  private fun trackFilterPreview(typeName: String) {
    // Used only by the suggestion chips, with the suggested filter's type name.
    EventTrackingManager.instance.trackWithParam(AnalyticsEvent.ACTION_FILTER_PREVIEW_CLICKED, "Type", typeName)
  }

  fun notifyFilterChanged(delayMs: Long = 0L) {
    onFilterChanged?.invoke(delayMs)
  }

  /** Rebuild items list and notify adapter. */
  fun rebuildItems(searchExpanded: Boolean) {
    // A fresh list leaves the list the adapter holds untouched until it is swapped in at the end.
    items = arrayListOf()
    items.add(FilterAction.PlainAction { onOpenFilter?.invoke() })
    // Works as a toggle: a collapsed search view rebuilds the row expanded, while an expanded one
    // hides the keyboard and then commits or collapses.
    items.add(
      FilterAction.DividerAction { view ->
        if (view is SearchFilterView) {
          if (view.expanded) {
            // Hide keyboard and apply search if text changed
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (imm != null && context is Activity) {
              // The window token comes from the focused view, so the keyboard is hidden only when
              // the context is an Activity.
              imm.hideSoftInputFromWindow((context as Activity).currentFocus?.windowToken, 0)
            }
            val newText = view.searchText
            // Changed text is stored, saved and reported with zero delay. Unchanged text just
            // rebuilds the row collapsed.
            if (newText != FilterStore.instance.getStoreFilter().searchText) {
              FilterStore.instance.getStoreFilter().searchText = view.searchText
              FilterStore.instance.saveFilter()
              notifyFilterChanged()
            } else {
              rebuildItems(false)
            }
          } else {
            rebuildItems(true)
          }
        }
      },
    )

    // While search is expanded, the row holds only the first two items.
    if (!searchExpanded) {
      val filterCondition = FilterStore.instance.getStoreFilter()

      // Inside apply, bare names such as categories and hideSoldOut refer to this filter object.
      filterCondition.apply {
        if (filterCondition.isSearchEnabled()) {
          val label = String.format(resources.getString(R.string.browse_filter_search), searchText)
          items.add(FilterAction.LabelAction(label) { FilterStore.instance.getStoreFilter().searchText = ""; FilterStore.instance.saveFilter() })
        }

        // clear "only sold out"
        if (hideSoldOut) {
          val label = resources.getString(R.string.filter_hide_sold_out_header)
          items.add(FilterAction.LabelAction(label) { FilterStore.instance.getStoreFilter().hideSoldOut = false; FilterStore.instance.saveFilter() })
        }

        if (categories.size > 0) {
          for (cat in categories) {
            val label = resources.getString(cat.stringResId)
            items.add(
              FilterAction.LabelAction(label) {
                // categories is the list captured at build time, so the removal changes the
                // filter's own list before it is passed on.
                categories.remove(cat)
                FilterStore.instance.updateCategories(categories)
              },
            )
          }
        }
        if (dietPreferences.size > 0) {
          for (pref in dietPreferences) {
            val label = resources.getString(pref.stringResId)
            items.add(
              FilterAction.LabelAction(label) {
                dietPreferences.remove(pref)
                FilterStore.instance.getStoreFilter().dietPreferences = dietPreferences
                FilterStore.instance.saveFilter()
              },
            )
          }
        }

        if (isTimeFiltered()) {
          // The time label follows the device's 12/24-hour setting.
          val is24Hour = DateFormat.is24HourFormat(context)
          val label = formatCollectionTime(is24Hour).formatRange()
          items.add(
            FilterAction.LabelAction(label) {
              FilterStore.instance.getStoreFilter().apply {
                // Resets the window to the full day, 0:00 to 24:00.
                startHour = 0
                startMinute = 0
                endHour = 24
                endMinute = 0
              }
              FilterStore.instance.saveFilter()
            },
          )
        }

        // Suggestions appear only for filters that are not yet active.
        if (!hideSoldOut) {
          val label = String.format(resources.getString(R.string.browse_filter_try_prefix), resources.getString(R.string.filter_item_title_hide_sold_out))
          items.add(FilterAction.TitleAction(label) { trackFilterPreview("Hide_Soldout"); FilterStore.instance.getStoreFilter().hideSoldOut = true; FilterStore.instance.saveFilter() })
        }

        if (!categories.contains(FoodCategory.MEAL)) {
          val label = String.format(resources.getString(R.string.browse_filter_try_prefix), resources.getString(R.string.generic_category_meals))
          items.add(
            FilterAction.TitleAction(label) {
              trackFilterPreview("Meals")
              categories.add(FoodCategory.MEAL)
              FilterStore.instance.updateCategories(categories)
            },
          )
        }

        if (!categories.contains(FoodCategory.BAKED_GOODS)) {
          val label = String.format(resources.getString(R.string.browse_filter_try_prefix), resources.getString(R.string.generic_category_baked_goods))
          items.add(
            FilterAction.TitleAction(label) {
              trackFilterPreview("Bread_Pastry")
              categories.add(FoodCategory.BAKED_GOODS)
              FilterStore.instance.updateCategories(categories)
            },
          )
        }

        if (!dietPreferences.contains(DietaryPreference.VEGETARIAN)) {
          val label = String.format(resources.getString(R.string.browse_filter_try_prefix), resources.getString(R.string.generic_preference_vegetarian))
          items.add(
            FilterAction.TitleAction(label) {
              trackFilterPreview("Vegetarian")
              // The vegetarian suggestion replaces every existing diet preference rather than
              // adding to them.
              dietPreferences.clear()
              dietPreferences.add(DietaryPreference.VEGETARIAN)
              FilterStore.instance.getStoreFilter().dietPreferences = dietPreferences
              FilterStore.instance.saveFilter()
            },
          )
        }

        // Clear-all is offered only when some filter or a search is active.
        if (hasActiveFilters() || isSearchEnabled()) {
          val label = resources.getString(R.string.browse_filter_clear_all)
          items.add(FilterAction.TextAction(label) { onClearFilter?.invoke() })
        }
      }
    }

    // Update adapter
    val adapter = (adapter as FilterListAdapter)
    adapter.items = items
    // Redraws the whole row, because the list is rebuilt from scratch each time.
    adapter.notifyDataSetChanged()
  }
}
