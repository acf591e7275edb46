/*
 * Backs the location picker with saved settings and network lookups. Radius, search mode, zoom and
 * chosen coordinates are read from and written to AppSettings2 and user preferences, while store
 * locations and place searches come from ApiClient. Store results are cached in LocationCache and
 * delivered from a background coroutine, with one token refresh and retry on a 401. Searches run
 * as an RxJava chain whose disposable is registered with the activity. Camera targets follow from
 * the search mode and saved coordinates, falling back to getDefaultBounds. They may be followed by
 * a live OS location, which is saved through setLocation before a second camera update.
 */
package app.locationpicker

import app.api.ApiClient
import app.api.UnauthorizedRetryHandler
import app.base.BaseActivity
import app.cache.dao.AppSettings2
import app.cache.dao.CurrentLocationCoroutine
import app.cache.dao.currentLocationCoroutine2
import app.cache.dao.LocationCache
import app.cache.dao.LocationManager2
import app.cache.dao.UserSession
import app.util.isHttpStatusCode
import app.location.model.LatLngBoundsInfo
import app.location.model.LocationQuery
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.mapService.request.LocationRequest
import com.app.tgtg.model.remote.mapService.response.SearchLocationResponse
import androidx.core.util.Consumer as a
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LocationPickerModel(
    private val activity: LocationPickerActivity
) : LocationPickerDataSource {

    /**
     * One request object is reused by every searchLocations call, so its location keeps the last
     * non-zero coordinates written when a later call finds the saved coordinates unset.
     */
    private val locationRequest = LocationRequest()
    /**
     * Screen size in pixels is read once at construction and sent with every default-bounds
     * LocationQuery, so later size changes are not reflected.
     */
    private val screenWidth = activity.resources.displayMetrics.widthPixels
    private val screenHeight = activity.resources.displayMetrics.heightPixels

    override fun setRadius(radius: Double) {
        AppSettings2.radius = radius
    }

    override fun getLocationType(): String? {
        return AppSettings2.selectedLocation
    }

    /**
     * Hands store locations to consumer, from LocationCache when present, otherwise after a
     * background fetch. Each delivery path dereferences consumer with !!, so a null consumer fails
     * instead of being skipped.
     */
    override fun getAllStores(consumer: a<List<LatLngInfo>?>?) {

        val cache = LocationCache

        // If the cache already holds store locations, return them immediately
        if (cache.storeLocations != null) {
            consumer!!.accept(cache.storeLocations!!.info)
            return
        }

        // Check if cache expired
        val now = System.currentTimeMillis()
        var shouldFetch = true
        // 24L * 60 * 60 * 1000 = 86,400,000 ms, one day, and a timestamp of 0 means it was never
        // stamped. This line is reached only after storeLocations was found null, so list is null
        // and shouldFetch stays true. Both branches stamp timestamp with now before the fetch.
        if (now - cache.timestamp <= 24L * 60 * 60 * 1000 && cache.timestamp != 0L
        ) {
            val list = cache.storeLocations
            if (list != null && !list.info!!.isEmpty()) {
                shouldFetch = false
            } else {
                // No stores -> refresh anyway
                cache.timestamp = now
            }
        } else {
            cache.timestamp = now
        }

        if (shouldFetch) {
            // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so
            // consumer.accept is called off the main thread, and the job is not cancelled with the
            // activity.
            GlobalScope.launch {
                try {
                    try {

                        // ApiClient.debugInstance is created lazily on first use; the same
                        // check-then-create step repeats before every use of it.
                        if (ApiClient.debugInstance == null)
                            ApiClient.debugInstance = ApiClient(true, true);
                        val apiClient = ApiClient.debugInstance!!;
                        val apiService = apiClient.apiService
                        val result = apiService.listBusinessLocations()
                        cache.storeLocations = result

                        consumer!!.accept(result.info)
                    } catch (e: Exception) {
                        // Check if error is 401
                        if (e.isHttpStatusCode(401)) {

                            if (ApiClient.defaultInstance == null)
                                ApiClient.defaultInstance = ApiClient(false, true);
                            val authClient = ApiClient.defaultInstance!!;
                            val authService = authClient.apiService

                            // The !! on the stored refresh token throws if none exists, and the
                            // outer catch then swallows it.
                            val refreshResponse = authService.refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))
                            val refreshData = refreshResponse.body() as RefreshTokenResult?

                            if (refreshData != null && refreshResponse.isSuccessful) {
                                UserSession.instance.saveTokens(refreshData.accessToken, refreshData.refreshToken)

                                if (ApiClient.debugInstance == null)
                                    ApiClient.debugInstance = ApiClient(true, true);
                                val retryClient = ApiClient.debugInstance!!;
                                val retryService = retryClient.apiService
                                val result = retryService.listBusinessLocations()
                                cache.storeLocations = result
                                consumer!!.accept(result.info)
                            }

                        }
                    }
                } catch (t: Throwable) {
                    // Failures while loading the stores are ignored
                }
            }


        }
    }


    override fun setSearchMode(searchMode: String) {
        AppSettings2.selectedLocation = searchMode
    }

    /**
     * In "Your location" mode cameraUpdateConsumer can be called twice: first at once from saved
     * data, then again when a fresh OS fix arrives. The other modes call it exactly once.
     */
    override fun requestCameraUpdate(cameraUpdateConsumer: a<LocationQuery?>) {
        val mode = AppSettings2.selectedLocation

        when (mode) {
            "Your location" -> {
                // First, move the map immediately to the last known location or default bounds
                if (AppSettings2.selectedLatitude != 0.0 && AppSettings2.selectedLongitude != 0.0) {
                    val lastKnown =
                        LatLngInfo(
                            AppSettings2.selectedLatitude,
                            AppSettings2.selectedLongitude
                        )
                    cameraUpdateConsumer.accept(LocationQuery(location = lastKnown))
                } else {
                    // Fallback to default bounds if no last known location
                    val bounds: LatLngBoundsInfo? = getDefaultBounds()
                    // Without usable saved coordinates, the camera gets getDefaultBounds plus the
                    // screen pixels captured at construction, and no location.
                    cameraUpdateConsumer.accept(LocationQuery(bounds = bounds, width = screenWidth, height = screenHeight))
                }

                // Then request the current location from the OS
                LocationManager2.get(activity).let { manager ->
                    val callback = a<LatLngInfo> { info ->
                        setLocation(info)
                        // setLocation runs first, so the fix is saved and boundsUpdates is posted
                        // before this second query, which carries a location and no bounds.
                        cameraUpdateConsumer.accept(LocationQuery(location = info))
                    }

                    // The stored "_googlePlayAvailable" flag picks the provider: true uses
                    // googleService, while false or missing uses huaweiService. If the chosen
                    // provider reports location unavailable, no second camera update happens.
                    if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {
                        val googleLocationProvider = manager.googleService
                        if (googleLocationProvider.isLocationAvailable()) {
                            // The lookup runs on Dispatchers.IO in a new scope that is not tied to
                            // the activity, so the callback may arrive off the main thread.
                            CoroutineScope(Dispatchers.IO).launch {
                                googleLocationProvider.currentLocationCoroutine2(
                                    true,
                                    callback,
                                    null
                                )
                            }
                        }
                    } else {
                        val defaultLocationProvider = manager.huaweiService
                        if (defaultLocationProvider.isLocationAvailable()) {
                            CoroutineScope(Dispatchers.IO).launch {
                                CurrentLocationCoroutine(
                                    defaultLocationProvider,
                                    true,
                                    callback,
                                    null
                                ).getCurrentLocation()
                            }
                        }
                    }
                }
            }

            "Selected location" -> {
                // Only use the selected location, do NOT update from OS
                val savedLocation = LatLngInfo(
                    AppSettings2.selectedLatitude,
                    AppSettings2.selectedLongitude
                )
                // Saved coordinates are used here even when both are 0.0, unlike the other modes,
                // which fall back to default bounds.
                cameraUpdateConsumer.accept(LocationQuery(location = savedLocation)) // Do not set bounds
            }

            else -> {
                // Fallback for other modes, use saved location if exists
                if (AppSettings2.selectedLatitude != 0.0 && AppSettings2.selectedLongitude != 0.0) {
                    val lastKnown =
                        LatLngInfo(
                            AppSettings2.selectedLatitude,
                            AppSettings2.selectedLongitude
                        )
                    cameraUpdateConsumer.accept(LocationQuery(location = lastKnown))
                } else {
                    // Default bounds fallback
                    val bounds: LatLngBoundsInfo? = getDefaultBounds()
                    cameraUpdateConsumer.accept(LocationQuery(bounds = bounds, width = screenWidth, height = screenHeight))
                }
            }
        }
    }
    override fun searchLocations(
        search: String,
        listConsumer: a<SearchLocationResponse?>
    ) {
        val baseActivity: BaseActivity = activity
        val coords = LatLngInfo(
            AppSettings2.selectedLatitude,
            AppSettings2.selectedLongitude
        )
        // A 0.0 in either coordinate counts as unset; the request then keeps whatever location an
        // earlier call stored.
        if ((coords.latitude != 0.0) && (coords.longitude != 0.0)) {
            locationRequest.location = coords
        }
        locationRequest.query = search

        if (ApiClient.debugInstance == null)
            ApiClient.debugInstance = ApiClient(true, true);
        val apiClient = ApiClient.debugInstance!!;
        val apiService = apiClient.apiService
        val searchRequest = apiService.searchLocation(locationRequest)
        val retryHandler = UnauthorizedRetryHandler(searchRequest, activity)
        // On error, onErrorResumeNext passes the throwable to UnauthorizedRetryHandler, built from
        // the same request and activity, and its result replaces the failure.
        val retryingRequest = searchRequest.onErrorResumeNext(retryHandler)
        // Results are observed on the main thread, while subscribeOn puts the subscription, and
        // with it the request, on Schedulers.io no matter where it sits in the chain.
        val observedRequest = retryingRequest.observeOn(AndroidSchedulers.mainThread())
        val subscribedRequest = observedRequest.subscribeOn(Schedulers.io())
        // On success listConsumer gets the response on the main thread. On error only a
        // Crashlytics log with the current saved coordinates is written, and listConsumer is never
        // called. The disposable goes to the activity through addDisposable.
        val disposable = subscribedRequest.subscribe(
            Consumer { o -> listConsumer.accept(o as SearchLocationResponse?) }
        ) { o ->
            FirebaseCrashlytics.getInstance()
                .log("LoadSearchResult, LatLng -> ${LatLngInfo(AppSettings2.selectedLatitude, AppSettings2.selectedLongitude)} Throwable -> $o")
        }
        (baseActivity.addDisposable(disposable))
    }

    override fun getRadius(): Double {
        return AppSettings2.radius
    }

    override fun setZoomLevel(zoom: Float) {
        // The key is per user, so userId 42 gives "42_zoomlvl", and apply() writes the value in
        // the background.
        AppSettings2.usersettings
            .edit()
            .putFloat("${UserSession.instance.userData.userId}_zoomlvl", zoom)
            .apply()
    }

    override fun setLocation(latLng: LatLngInfo) {
        // Besides saving the coordinates, this posts an empty LatLngBoundsInfo to boundsUpdates on
        // every call, including calls from the OS location callback.
        AppSettings2.saveSelectedLocation(
            latLng.latitude, latLng.longitude
        )
        AppSettings2.boundsUpdates.postValue(LatLngBoundsInfo())
    }

    override fun hasLocation(): Boolean {
        // A point with latitude or longitude exactly 0.0 reads as no location, the same test used
        // in requestCameraUpdate and searchLocations.
        return (AppSettings2.selectedLatitude != 0.0) && (AppSettings2.selectedLongitude != 0.0)
    }

    fun getDefaultBounds(): LatLngBoundsInfo {
        val settings = UserSession.instance.userSettings
        // component12 and component13 are positional accessors of userSettings. Either may be null
        // and is then replaced by the fixed coordinates below, so the returned bounds are always
        // complete.
        val currentPos = settings.component12()
        val defaultPos = settings.component13()

        val currentLatLng = if (currentPos != null) LatLngInfo(currentPos.latitude, currentPos.longitude) else LatLngInfo(35.603719, -11.689453)
        val defaultLatLng = if (defaultPos != null) LatLngInfo(defaultPos.latitude, defaultPos.longitude) else LatLngInfo(71.691293, 31.289063)

        return LatLngBoundsInfo(
            currentLatLng,
            defaultLatLng
        )
    }
}
