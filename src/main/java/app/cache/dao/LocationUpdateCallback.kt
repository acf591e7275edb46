package app.cache.dao

import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationResult
import kotlinx.coroutines.CancellableContinuation
import com.huawei.hms.maps.model.LatLng
import kotlin.coroutines.resume

/**
 * Turns Huawei location callbacks into a one-shot answer for a suspended coroutine. Each event
 * that ends the wait first removes this callback from updates, then resumes the continuation only
 * if it is still active.
 */
class LocationUpdateCallback(
    private val continuation: CancellableContinuation<LatLng?>,
    private val locationManager: HuaweiLocationManager): LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult?) {
        locationManager.fusedLocationClient.removeLocationUpdates(this)
        // A null result leaves lastLatLng as it was, so the resume below hands back the earlier
        // stored point.
        if(locationResult != null && locationResult.lastLocation != null) locationManager.lastLatLng = locationManager.run { locationResult.lastLocation.toLatLng() }
        if (continuation.isActive) {
            continuation.resume(locationManager.lastLatLng)
        }
    }

    override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
        // Only an explicit "not available" report ends the wait, with null; reports that location
        // is available are ignored.
        if(locationAvailability != null && !locationAvailability.isLocationAvailable) {
            locationManager.fusedLocationClient.removeLocationUpdates(this)
            if (continuation.isActive) {
                continuation.resume(null)
            }
        }
    }
}
