package app.locationpicker

import android.os.Bundle
import app.lifecycle.PresenterAware
import app.location.model.LatLngBoundsInfo
import app.location.model.LocationQuery
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.mapService.Locations
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Contract for Location Picker presenter.
 */
interface LocationPickerPresenter : PresenterAware<LocationPickerView?> {
    /**
     * Both the list and its entries may be null.
     */
    fun setMarkerOnMap(locations: MutableList<LatLngInfo?>?)

    fun getBounds(): LatLngBoundsInfo?

    fun isLocationInBounds(bounds: LatLngBoundsInfo?, location: LatLngInfo?): Boolean

    fun setSearchEnabled(enabled: Boolean)

    fun setRadiusFromSlider(radius: Double)

    fun getSheetBehavior(): BottomSheetBehavior<*>?

    fun getSelectedRadius(): Double?

    fun setSheetVisible(visible: Boolean)
    fun setLoading(loading: Boolean)

    fun setMapPadding(side: Int, value: Int, animated: Boolean)
    fun getZoomLevel(): Float

    fun onPermissionDenied()

    fun onLocationConfirmed()

    fun onMapReady()


    fun setMarkedLocationVisible(visible: Boolean)

    fun showLocationsOnMap(locations: List<Locations?>?)

    fun setButtonEnabled(enabled: Boolean)

    /**
     * Takes an Int res rather than text.
     */
    fun setTextOnBtnUseMarkedLocation(res: Int)

    fun setupMap(query: LocationQuery?)

    fun loadStores()

    fun onLowMemory()

    fun selectLocation(info: LatLngInfo?)

    fun centerMarker()
    fun onMapIdle()

    fun onBackPressed()

    fun refreshLocation()

    /**
     * Takes an Int hint, whereas the view's showListHint takes the hint text and a position.
     */
    fun setHintForList(hint: Int)

    fun onCancelClicked()

    fun onSaveClicked()

    fun setSheetExpanded(expanded: Boolean)

    fun setMarkedLocationBtnClickable(clickable: Boolean)

    fun isMapReady(): Boolean

    fun resetSearch()

    fun setSearchVisible(visible: Boolean)

    /**
     * Lifecycle / Ui events
     */
    fun onStart()
    fun onStop()
    fun onResume()
    fun onPause()
    fun onDestroy()
    fun onViewReady()
    /**
     * outState may be null.
     */
    fun onSaveInstanceState(outState: Bundle?)
}
