/*
 * Supplies device location through Huawei Mobile Services and turns a coordinate into a city name
 * stored in user settings. `getCurrentLocation` first tries the fused provider's last known fix,
 * and otherwise suspends while high-accuracy updates are requested. It keeps at most one
 * registered callback and records results in `lastLatLng`. `updateLocation` reverse-geocodes
 * through the API client and caches the city in `cityName`. The context passed in must be an
 * Activity, and `updateLocation` further casts it to BaseActivity.
 */
package app.cache.dao

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import app.api.ApiClient
import app.api.UnauthorizedRetryHandler
import app.base.BaseActivity
import app.util2.SingletonHolder
import com.app.tgtg.model.remote.mapService.GeoLocation
import com.app.tgtg.model.remote.mapService.response.ReverseLookupResponse
import com.huawei.hmf.tasks.Tasks
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationServices
import com.huawei.hms.maps.model.LatLng
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class HuaweiLocationManager internal constructor(private val context: Context) {
    /**
     * The cast runs at construction, so a non-Activity context throws ClassCastException before
     * the client is created.
     */
    private val activity: Activity = context as Activity
    val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(activity)

    /**
     * Starts at (0.0, 0.0) and is what `getCurrentLocation` returns if no fix is recorded.
     */
    var lastLatLng: LatLng = LatLng(0.0, 0.0)
    private var locationCallback: LocationCallback? = null

    private var cityName: String? = null
    private val currentLocation: GeoLocation = GeoLocation()


    fun isLocationAvailable(): Boolean {
        return hasFineLocationPermission() && isLocationServiceEnabled()
    }

    fun updateLocation(latLng: LatLng) {
        // The lookup runs when the coordinate differs from the stored one or no city name is
        // cached yet; otherwise the cached name is written again.
        if (!currentLocation.equals(latLng) || cityName.isNullOrEmpty()) {
            val baseActivity: BaseActivity = activity as BaseActivity
            currentLocation.latitude = latLng.latitude
            currentLocation.longitude = latLng.longitude
            // The debug client is created lazily on first use and then reused by later lookups.
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true)
            }
            val maybe = ApiClient.debugInstance!!.apiService.reverseLookup(
                currentLocation
            )
            // Failures go to UnauthorizedRetryHandler along with the original Maybe. Anything it
            // does not recover reaches the empty error callback, leaving `cityName` and settings
            // unchanged.
            maybe.onErrorResumeNext(UnauthorizedRetryHandler(maybe, activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response: ReverseLookupResponse ->
                        cityName = response.component1()
                        // The key is the user id followed by "_yourlocation", so each user has a
                        // separate saved city.
                        AppSettings2.usersettings.edit().putString(
                            UserSession.instance.userData.userId + "_yourlocation",
                            response.component1()
                        ).apply()
                    }, { /* Fail silently */ }
                ).let { baseActivity.addDisposable(it) }
        } else {
            AppSettings2.usersettings.edit().putString(
                UserSession.instance.userData.userId + "_yourlocation",
                cityName
            ).apply()
        }

    }

    suspend fun getCurrentLocation(forceRefresh: Boolean): LatLng {
        if (!forceRefresh) {
            // A usable last fix returns at once without requesting updates; a null result falls
            // through to the update request.
            Tasks.await(fusedLocationClient.lastLocation)?.let { location ->
                val latLng = location.toLatLng()
                if (latLng != null) {
                    lastLatLng = latLng
                    return lastLatLng
                }
            }
        }
        // The value the continuation resumes with is discarded; the caller always gets
        // `lastLatLng` after resumption.
        suspendCancellableCoroutine<LatLng?> { continuation ->

            locationCallback?.let { callback ->
                fusedLocationClient.removeLocationUpdates(callback)
            }
            locationCallback = LocationUpdateCallback(continuation, this)
            val callback = locationCallback!!
            // Cancelling the coroutine unregisters this callback so updates stop.
            continuation.invokeOnCancellation { fusedLocationClient.removeLocationUpdates(callback) }
            if (hasFineLocationPermission()) {
                val locationRequest = createLocationRequest()

                fusedLocationClient.requestLocationUpdates(
                    locationRequest, locationCallback!!,
                    Looper.getMainLooper()
                )
            } else {
                // Without fine-location permission no request is made, and the method returns the
                // current `lastLatLng`.
                continuation.resume(null)
            }
        }
        return lastLatLng
    }

    fun createLocationRequest(): LocationRequest {
        // Updates are requested every 10,000 ms, accepted as often as every 5,000 ms, at high
        // accuracy.
        val locationRequest = LocationRequest.create()
            .setInterval(10000L) // Intervalo en milisegundos para actualizaciones continuas
            .setFastestInterval(5000L) // Intervalo más rápido posible para actualizaciones
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        return locationRequest
    }

    fun hasFineLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun isLocationServiceEnabled(): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // True if either the GPS or the network provider is on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * A null Location maps to (0.0, 0.0), so this never returns null.
     */
    fun Location?.toLatLng(): LatLng {
        if (this != null)
            return LatLng(
                this.latitude,
                this.longitude
            )
        return LatLng(0.0, 0.0)
    }

    companion object : SingletonHolder<HuaweiLocationManager, Context>(ContextFactory)
}
