/*
 * Declares what the location picker's presenter offers on top of
 * PresenterAware<LocationPickerView>. It covers map setup, padding and zoom, store markers and
 * bounds checks, the search list and its hints, the marked-location button and bottom sheet,
 * progress and enablement toggles, permission and location events, and lifecycle callbacks passed
 * on from the screen.
 */
package app.locationpicker

import android.os.Bundle
import app.lifecycle.PresenterAware
import app.location.model.LatLngBoundsInfo
import app.location.model.LocationQuery
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.mapService.Locations
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Contract for the location picker's screen (the view that LocationPickerPresenter2 drives).
 */
interface LocationPickerPresenter : PresenterAware<LocationPickerView> {
    /**
     * Both properties are mutable and nullable, so implementations may hold no sheet behaviour or
     * chosen radius at a given time.
     */
    var sheetBehavior: BottomSheetBehavior<*>?
    var selectedRadius: Double?

    /** Inflates the screen for the given radius in kilometres. */
    fun inflate(radius: Double)
    fun setupMap(cu: LocationQuery)
    fun setMarkerOnMap(stores: List<LatLngInfo>)
    fun selectLocation(location: LatLngInfo?)
    fun setMapPadding(displayGpsTitle: Int, displayGpsMessage: Int, showProgress: Boolean)
    fun showMarkedLocationButton()
    fun showLocationsOnMap(address: List<Locations>)
    fun setHintForList(hint: Int)
    fun setSearchEnabled(value: Boolean)
    fun onCancelClicked()
    fun onMapIdle()
    fun hideKeyboard()
    fun showSearchResults()
    fun getBounds(): LatLngBoundsInfo
    /**
     * The bounds are passed in instead of read from getBounds(), so a store can be tested against
     * any bounds.
     */
    fun isLocationInBounds(bounds: LatLngBoundsInfo, storeLatLngInfo: LatLngInfo): Boolean
    fun setSearchResultsVisible(value: Boolean)

    fun setTextOnBtnUseMarkedLocation(locationName: Int)
    fun setMarkedLocationVisible(value: Boolean)
    fun setMarkedLocationBtnClickable(value: Boolean)
    fun setSheetVisible(value: Boolean)
    fun setSearchErrorVisible(value: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun setButtonEnabled(value: Boolean)
    fun onBackPressed()
    fun refreshLocation()
    fun onLocationUnavailable()
    fun isMapReady(): Boolean
    fun getZoomLevel(): Float
    fun removeCameraMoveListener()
    fun onPermissionDenied()
    fun onLocationConfirmed()

    /**
     * Lifecycle / Ui events
     */
    fun onStart()
    fun onStop()
    fun onResume()
    fun onPause()
    fun onDestroy()
    fun onLowMemory()
    fun onViewReady()
    /**
     * Receives the Android Bundle that saved state is written to.
     */
    fun onSaveInstanceState(outState: Bundle)
}
