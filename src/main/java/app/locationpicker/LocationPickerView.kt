/*
 * Lists the commands a presenter can send to the location picker screen on top of Startable:
 * messages and loading, search results and empty state, marker and title, store list and list
 * hints, and clearing the map.
 */
package app.locationpicker

import app.lifecycle.Startable
import com.app.tgtg.model.remote.item.LatLngInfo

/**
 * View contract for location picker UI.
 * Defines all UI operations the presenter can call.
 */
interface LocationPickerView : Startable {
    fun showError(message: String?)
    fun showMessage(message: String?)

    fun showLoading()
    fun setMapEnabled(mapEnabled: Boolean)
    fun dismissDialog()
    fun updateLocationUi()

    fun showSearchResults()
    fun hideSearchResults()
    fun showEmptyState()

    fun showLocationMarker(location: LatLngInfo?)
    fun showLocationTitle(location: LatLngInfo?, search: String?)
    fun onCameraMove()


    fun showStoreList()
    fun hideStoreList()
    /**
     * This is the only query in the contract; every other member is a command.
     */
    fun isSearchActive(): Boolean

    fun showListHint(position: Int, hint: String?)
    fun clearMap()
}
