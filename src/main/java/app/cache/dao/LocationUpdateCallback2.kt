/*
 * One-shot callback that ends a suspended getCurrentLocationAsync. On the first result it stops
 * updates, stores any fix in manager.lastLatLng and resumes with that value. If location is
 * reported unavailable, it stops updates and resumes with null. The isActive checks keep an
 * already resumed or cancelled continuation from being resumed again.
 */
package app.cache.dao

import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class LocationUpdateCallback2(private val continuation: CancellableContinuation<LatLng?>,private val manager: GoogleLocationManager) : LocationCallback() {


    override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
        if (locationAvailability != null && !locationAvailability.isLocationAvailable) {
            manager.fusedClient.removeLocationUpdates(this)
            if (continuation.isActive) {
                continuation.resume(null)
            }
        }
    }

    override fun onLocationResult(result: LocationResult?) {
        manager.fusedClient.removeLocationUpdates(this)
        // With no usable location, the previous lastLatLng is kept and passed to resume.
        if (result != null && result.lastLocation != null) {
            manager.lastLatLng = with(manager) { result.lastLocation.toLatLng() }
        }

        if (continuation.isActive) {
            continuation.resume(manager.lastLatLng)
        }
    }

}
