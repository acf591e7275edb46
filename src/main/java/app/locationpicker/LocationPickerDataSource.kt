/*
 * Declares the data side of the location picker. Radius, search mode, zoom and chosen coordinates
 * are set or read directly, while stores, camera targets and search results are delivered later
 * through androidx Consumer callbacks, imported here as a.
 */
package app.locationpicker

import app.location.model.LocationQuery
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.mapService.response.SearchLocationResponse
import androidx.core.util.Consumer as a

interface LocationPickerDataSource {
    fun setRadius(radius: Double)

    fun getLocationType(): String?

    fun getAllStores(consumer: a<List<LatLngInfo>?>?)

    fun setSearchMode(searchMode: String)

    fun requestCameraUpdate(cameraUpdateConsumer: a<LocationQuery?>)

    fun searchLocations(search: String, listConsumer: a<SearchLocationResponse?>)

    fun getRadius(): Double

    fun setZoomLevel(zoom: Float)

    fun setLocation(latLng: LatLngInfo)

    fun hasLocation(): Boolean
}
