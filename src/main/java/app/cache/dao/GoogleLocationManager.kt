/*
 * Gets the device position through the fused location client and decides which coordinates the app
 * should use. getUserLocation chooses between a live fix and stored selected coordinates according
 * to AppSettings2.selectedLocation. The live path calls getCurrentLocationAsync, which tries the
 * last known location first and otherwise waits on LocationUpdateCallback2 for one fresh update.
 * Each live fix is passed to updateLocation, which looks up a city name and stores it per user.
 * lastLatLng is the shared result slot: the callback writes it and getCurrentLocationAsync reads
 * it back.
 */
package app.cache.dao

import android.Manifest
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
import app.error.FlaggedException
import app.util2.ItemViewUtils
import app.util2.SingletonHolder
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.mapService.GeoLocation
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Tasks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import app.util.toLatLngInfo

class GoogleLocationManager internal constructor(private val context: Context) {

    private val currentGeoLocation = GeoLocation()
    /**
     * The cast requires the constructing Context to be an Activity; any other Context throws
     * ClassCastException when the object is constructed.
     */
    private val activity = context as Activity
    val fusedClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)
    private var locationListener: LocationCallback? = null
    /**
     * Starts at (0.0, 0.0) rather than null, so a read before any fix sees zero coordinates.
     */
    var lastLatLng: LatLng? = LatLng(0.0, 0.0)
    private var cityName: String? = null

    fun isLocationAvailable(): Boolean {
        return hasFineLocationPermission() && isLocationEnabled()
    }

    /**
     * Instances are created through SingletonHolder, with GoogleLocationFactory as the builder.
     */
    companion object : SingletonHolder<GoogleLocationManager, Context>(
        GoogleLocationFactory
    )

    fun updateLocation(latLng: LatLng) {
        /**
         * If currentGeoLocation.equals accepts this LatLng and a city name is already cached, the
         * stored name is rewritten without a network call.
         */
        if (currentGeoLocation.equals(latLng) && !ItemViewUtils.isNullOrEmpty(cityName)) {
            val userId = UserSession.instance.userData.userId
            AppSettings2.usersettings.edit().putString(userId + "_yourlocation", cityName).apply()
        } else {
            // Requires the Activity to be a BaseActivity, which keeps the subscription through
            // addDisposable.
            val activity = activity as BaseActivity
            // The coordinates are stored before the request, so currentGeoLocation is both the
            // lookup input and the reference for the next equality check.
            currentGeoLocation.latitude = latLng.latitude
            currentGeoLocation.longitude = latLng.longitude
            // Creates the shared debug ApiClient lazily on first use; later calls reuse it.
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true)
            }
            val client = ApiClient.debugInstance!!
            val observable =
                client.apiService.reverseLookup(currentGeoLocation)
            // The request runs on the io scheduler and its result is handled on the main thread.
            // An error goes to UnauthorizedRetryHandler along with the same observable.
            val disposable = observable
                .onErrorResumeNext(UnauthorizedRetryHandler(observable, activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The first component of the response is the city name. It is cached for the
                    // short path above and saved under userId + "_yourlocation".
                    val name = it.component1()
                    cityName = name
                    val userId = UserSession.instance.userData.userId
                    AppSettings2.usersettings.edit().putString(userId + "_yourlocation", name).apply()
                }, SilentErrorConsumer)
            activity.addDisposable(disposable)
        }
    }

    // Errors of the city name lookup are ignored
    private object SilentErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }


    /**
     * Returns the cached last location unless forceRefresh is true or no location is cached.
     * Otherwise it requests high-accuracy updates and suspends until the callback resumes, or
     * resumes immediately if fine-location permission is missing.
     */
    suspend fun getCurrentLocationAsync(forceRefresh: Boolean): LatLng? {
        if (!forceRefresh) {
            val lastLocation =
                Tasks.await(fusedClient.lastLocation)
            // current is null only when the client has no last location, and then the code falls
            // through to a fresh request.
            val current = lastLocation?.toLatLng()

            if (current != null) {
                lastLatLng = current
                return current
            }
        }
        suspendCancellableCoroutine<LatLng?> { cont ->

            //  remove previous listener if exists
            locationListener?.let {
                fusedClient.removeLocationUpdates(it)
            }

            // Keeps a single active callback. The continuation and this manager are passed in so
            // the callback can write lastLatLng and resume.
            locationListener = LocationUpdateCallback2(cont, this)
            val listener = locationListener!!
            // If the waiting caller is cancelled, updates are removed so the callback stops
            // receiving them.
            cont.invokeOnCancellation { fusedClient.removeLocationUpdates(listener) }
            if (hasFineLocationPermission()) {
                val request = createLocationRequest()
                fusedClient.requestLocationUpdates(request, locationListener!!, Looper.getMainLooper())
            } else {
                // Without permission no updates are requested and the method returns whatever
                // lastLatLng already held, initially (0.0, 0.0).
                cont.resume(null)
            }

        }
        // The value the callback resumes with is not used; the result is read from lastLatLng
        return lastLatLng
    }

    /**
     * Asks for updates every 10000 ms, no faster than every 5000 ms. Because the callback removes
     * itself after its first result, only one fix is used per request.
     */
    fun createLocationRequest(): LocationRequest {
        val request = LocationRequest.create()
        request.setInterval(10000)            // interval
        request.setFastestInterval(5000)  // fast interval
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        return request
    }


    /**
     * A null Location maps to (0.0, 0.0) instead of null. As a member extension, it is reachable
     * from LocationUpdateCallback2 through with(manager).
     */
    fun Location?.toLatLng(): LatLng {
        return if (this == null) LatLng(0.0, 0.0)
        else LatLng(this.latitude, this.longitude)
    }

    /**
     * Compares selectedLocation ignoring case. "Your location" uses the device fix, "Selected
     * location" returns the saved coordinates, and any other value throws FlaggedException(false).
     */
    suspend fun getUserLocation(): LatLngInfo {
        return withContext(Dispatchers.Default) {
            when {
                AppSettings2.selectedLocation
                    .equals("Your location", true) -> {
                    if (isLocationAvailable()) {
                        val lastLatLng = try {
                            // Any error from the lookup is rethrown as FlaggedException, whose
                            // flag records whether location availability has since been lost.
                            getCurrentLocationAsync(false)
                        } catch (e: Throwable) {
                            throw FlaggedException(!isLocationAvailable())
                        }
                        // A non-null fix triggers the city lookup and is saved as the selected
                        // location. A null fix returns (0.0, 0.0) and changes nothing.
                        lastLatLng?.let {
                            updateLocation(it)
                            val latLngInfo = it.toLatLngInfo()
                            AppSettings2.saveSelectedLocation(latLngInfo.latitude, latLngInfo.longitude)
                            latLngInfo
                        } ?: LatLngInfo(0.0, 0.0)
                    } else throw FlaggedException(!isLocationAvailable())
                }

                AppSettings2.selectedLocation
                    .equals("Selected location", true) -> {
                    LatLngInfo(
                        latitude = AppSettings2.selectedLatitude,
                        longitude = AppSettings2.selectedLongitude
                    )
                }

                else -> throw FlaggedException(false)
            }
        }
    }

    /**
     * Either the GPS provider or the network provider being enabled is enough.
     */
    fun isLocationEnabled(): Boolean {

        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Only fine location counts, so coarse-only permission makes isLocationAvailable false.
     */
    fun hasFineLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }


}
