/*
 * Presenter for the location picker, sitting between the view, the data source and the navigator.
 * start() registers itself, inflates the view with the default radius and loads all stores; the
 * result is posted to the main looper so showStoreList can mark the stores inside the visible map
 * bounds. Camera moves and search picks set flags that showLocationMarker reads to decide between
 * saving a chosen location and falling back to the GPS path in dismissDialog. Both paths log an
 * analytics event with the rounded radius, then go to discover when onboarding or finish with a
 * refresh otherwise.
 */
package app.locationpicker

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.util2.DisplayFormatter
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.LatLngInfo
import kotlin.math.roundToInt

class LocationPickerPresenter2(
    val view: LocationPickerPresenter,
    private val model: LocationPickerDataSource,
    private val navigator: NavigationActions
) :
    LocationPickerView {
    /**
     * Set by onCameraMove and never cleared here; while true, showLocationMarker saves the marked
     * location.
     */
    private var cameraMoved: Boolean = false
    /**
     * Stops the hint and sheet being set again while searches keep coming back empty; clearMap and
     * any non-empty result clear it.
     */
    private var noResultsShown: Boolean = false
    /**
     * True after showLocationTitle and false after any camera move; it picks "Search" or "Map" as
     * the analytics type.
     */
    private var fromSearch: Boolean = false
    /**
     * Set through setMapEnabled and returned by isSearchActive; it picks navigateToDiscover over
     * finishWithRefresh and "Onboarding" as the screen source.
     */
    private var onboarding: Boolean = false
    /**
     * Null until the getAllStores callback in start runs; while null, showStoreList only logs.
     */
    var locations: List<LatLngInfo>? = null

    override fun setMapEnabled(mapEnabled: Boolean) {
        onboarding = mapEnabled
    }

    override fun showStoreList() {
        // Needs both the loaded stores and a ready map; otherwise the call only writes a debug
        // log.
        if (locations != null && view.isMapReady()) {
            val listStoreOnMap: MutableList<LatLngInfo> = mutableListOf()
            val bounds = view.getBounds()
            for (location in locations!!) {
                // getBounds must be non-null once the map is ready. If no store is in view,
                // setMarkerOnMap gets an empty list.
                if (view.isLocationInBounds(bounds!!, location)) {
                    listStoreOnMap.add(location)
                }
            }
            view.setMarkerOnMap(listStoreOnMap)
        } else {
            Log.d(
                "LocationPickerPresenter", "StoreCache -> $locations" +
                        " | isMapReady -> ${view.isMapReady()} "
            )
        }
    }

    /**
     * Restores the default hint and resets noResultsShown, so the next empty search shows its hint
     * again.
     */
    override fun clearMap() {
        view.setHintForList(R.string.location_picker_hint_for_list)
        view.setSheetVisible(true)
        noResultsShown = false
    }

    override fun showLoading() {
        dismissDialog()
    }

    override fun hideStoreList() {
        navigator.openLocationSettings()
    }

    /**
     * Any camera movement makes the location user-chosen and clears fromSearch, so a later
     * showLocationMarker records "Map".
     */
    override fun onCameraMove() {
        cameraMoved = true
        fromSearch = false
        view.setTextOnBtnUseMarkedLocation(R.string.location_picker_user_selected_location)
        view.showMarkedLocationButton()
    }

    override fun updateLocationUi() {
        // The callback value must be non-null. The map is set up and onCancelClicked runs only
        // when the model answers.
        model.requestCameraUpdate { cameraUpdateWrapper ->
            view.setupMap(cameraUpdateWrapper!!)
            view.onCancelClicked()
        }

        if (!model.hasLocation()) {
            view.onViewReady()
        }

        // With a stored location outside onboarding, the apply-changes button is offered; during
        // onboarding or with no location, the search error is hidden and onPermissionDenied runs.
        if (!onboarding && model.hasLocation()) {
            view.showMarkedLocationButton()
            view.setTextOnBtnUseMarkedLocation(R.string.location_apply_changes_button)
        } else {
            view.setSearchErrorVisible(false)
            view.onPermissionDenied()
        }
    }

    override fun isSearchActive(): Boolean {
        return onboarding
    }

    override fun showLocationMarker(location: LatLngInfo?) {
        // Saves a selected location if the camera moved, a search result was picked or the stored
        // type is not "Your location". Example: a fresh open with type "Your location" and no
        // moves goes to dismissDialog instead.
        if (cameraMoved || fromSearch || model.getLocationType() != "Your location") {
            model.setZoomLevel(view.getZoomLevel())
            model.setSearchMode("Selected location")
            val markedLocation = location
            // With a null location the previous stored location stays, but the mode is still
            // "Selected location".
            markedLocation?.let { model.setLocation(it) }
            EventTrackingManager.trackEvent(
                AnalyticsEvent.ACTION_LOCATION_PICKED,
                hashMapOf(
                    "Type" to if (fromSearch) {
                        "Search"
                    } else {
                        "Map"
                    },
                    "Distance_Km" to getDistanceKm()
                )
            )
            EventTrackingManager.setDistanceChosen(getDistanceKm())

            if (onboarding) {
                navigator.navigateToDiscover()
            } else {
                navigator.finishWithRefresh()
            }

            view.setSearchResultsVisible(false)
        } else {
            dismissDialog()
        }
    }

    override fun showEmptyState() {
        navigator.navigateToDiscover()
    }

    /**
     * Only position 0 with an empty item restores the default hint; item must be non-null at
     * position 0. Progress, search and refresh are reset for every position.
     */
    override fun showListHint(position: Int, item: String?) {
        if (position == 0) {
            if (item!!.isEmpty()) {
                view.setSheetVisible(true)
                view.setHintForList(R.string.location_picker_hint_for_list)
            }
        }

        view.setProgressVisible(false)
        view.setSearchEnabled(true)
        view.refreshLocation()
    }

    override fun showSearchResults() {
        view.setMapPadding(
            R.string.location_picker_alert_box_permission_title,
            R.string.location_picker_alert_box_permission_description,
            true
        )
    }

    override fun hideSearchResults() {
        navigator.openAppSettings()
    }

    /**
     * Runs once a search result is chosen. fromSearch is set last and only onCameraMove clears it
     * again.
     */
    override fun showLocationTitle(location: LatLngInfo?, title: String?) {
        view.onLocationConfirmed()
        view.setSheetVisible(false)
        view.setMarkedLocationVisible(false)
        view.onBackPressed()
        view.hideKeyboard()
        view.showSearchResults()
        view.selectLocation(location)
        view.removeCameraMoveListener()
        view.setSearchResultsVisible(false)
        view.setMarkedLocationBtnClickable(false)
        view.setTextOnBtnUseMarkedLocation(R.string.location_picker_user_selected_location)
        fromSearch = true
    }

    /**
     * text must be non-null. An empty result for non-empty text shows the no-results hint; an
     * empty result for empty text shows the default hint; any results hide the sheet and show the
     * marked location. Only the first empty response in a row changes the sheet.
     */
    override fun showError(text: String?) {
        model.searchLocations(text!!) { response ->
            response!!.let {
                // The response and its locations list must both be non-null.
                view.showLocationsOnMap(it.locations!!)
                if (it.locations!!.isEmpty() && text.isNotEmpty()) {
                    if (!noResultsShown) {
                        view.setHintForList(R.string.location_picker_no_search_result_found_for_list)
                        view.setSheetVisible(true)
                        view.setMarkedLocationVisible(false)
                        noResultsShown = true
                    }
                } else {
                    if (it.locations!!.isEmpty()) {
                        if (!noResultsShown) {
                            view.setHintForList(R.string.location_picker_hint_for_list)
                            view.setSheetVisible(true)
                            view.setMarkedLocationVisible(false)
                            noResultsShown = true
                        }
                    } else {
                        view.setSheetVisible(false)
                        view.setMarkedLocationVisible(true)
                        noResultsShown = false
                    }
                }
            }
        }
    }

    /**
     * GPS path: stores "Your location" mode, stores the view's radius if it has one, tracks "GPS"
     * and navigates.
     */
    override fun dismissDialog() {
        model.setSearchMode("Your location")
        // selectedRadius is read twice; the second read is forced non-null.
        view.selectedRadius?.let {
            model.setRadius(view.selectedRadius!!)
        }

        EventTrackingManager.trackEvent(
            AnalyticsEvent.ACTION_LOCATION_PICKED,
            hashMapOf<String, Any>(
                "Type" to "GPS",
                "Distance_Km" to getDistanceKm()
            )
        )
        EventTrackingManager.setDistanceChosen(getDistanceKm())

        if (onboarding) {
            navigator.navigateToDiscover()
        } else {
            navigator.finishWithRefresh()
        }
    }

    /**
     * An empty message hides the sheet. Search is then disabled and progress shown until
     * showListHint turns them back.
     */
    override fun showMessage(message: String?) {
        if (message!!.isEmpty()) {
            view.setSheetVisible(false)
        }
        view.setSearchEnabled(false)
        view.setProgressVisible(true)
        view.onLocationUnavailable()
        view.onMapIdle()
        view.onLocationConfirmed()
    }

    /**
     * setPresenter comes before inflate. The use button is enabled only when a location is already
     * stored.
     */
    override fun start() {
        view.setPresenter(this)
        view.inflate(getDefaultRadius())
        view.setButtonEnabled(model.hasLocation())
        model.getAllStores { response ->
            locations = response
            // Posting to the main looper runs showStoreList on the main thread, whatever thread
            // delivers the callback.
            val h = Handler(Looper.getMainLooper())
            h.post(PresenterRunnable(this))
        }
        // The source is read from onboarding at call time, so setMapEnabled must run before start
        // to report "Onboarding".
        EventTrackingManager.trackWithParam(
            AnalyticsEvent.SCREEN_LOCATIONPICKER, "Source", if (onboarding) {
                "Onboarding"
            } else {
                "Browsing"
            }
        )
    }

    /**
     * A stored radius of 0.0 counts as unset and falls back to 8.045 in the US or 10.0 elsewhere.
     * Any other stored value is returned unchanged.
     */
    fun getDefaultRadius(): Double {
        var defaultDistance = model.getRadius()
        if (defaultDistance == 0.0) {
            defaultDistance = if (DisplayFormatter.isUsCountry()) {
                8.045
            } else {
                10.0
            }
        }
        return defaultDistance
    }

    /**
     * Rounds the radius for analytics: 8.045 gives 8, 10.0 gives 10 and 2.5 gives 3.
     */
    fun getDistanceKm(): Int {
        return getDefaultRadius().roundToInt()
    }
}
