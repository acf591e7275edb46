/*
 * Resolves the user's location for the favorites list and then asks the view model to fetch the
 * given page. A location already cached on the fragment is reused; otherwise LocationManager2
 * supplies one, which is cached for later pages. Failures become error states only when they are
 * FlaggedException; any other throwable is ignored.
 */
package app.favorites.list

import app.cache.dao.LocationManager2
import app.cache.dao.AppSettings2
import app.error.FlaggedException
import app.model.filters.UiEvent

internal class FavoritesLocationJob(
    private val holder: LoadMoreHandler,
    private val pageNumber: Int
) {
    suspend fun run() {
        val fragment = holder.fragment

        try {
            // Look up the user's location if none is cached yet.
            if (fragment.latLngInfo == null) {
                val location = LocationManager2
                        .get(fragment.requireActivity())
                        .getUserLocation()

                fragment.latLngInfo = location
            }

            fragment.viewModel.fetchListItems(pageNumber, fragment.latLngInfo)
            return
        } catch (ex: Throwable) {
            if (ex is FlaggedException) {
                // A set flag maps to Close, no selected location in settings maps to Dismiss, and
                // otherwise the callback resets the list.
                when {
                    ex.flag -> {
                        fragment.showErrorState(UiEvent.Close)
                    }

                    AppSettings2.selectedLocation.equals("No selected location", ignoreCase = true) -> {
                        fragment.showErrorState(UiEvent.Dismiss)
                    }

                    else -> fragment.showErrorState(UiEvent.CallbackEvent { holder.itemList.reset() })
                }
            }
        }
    }
}
