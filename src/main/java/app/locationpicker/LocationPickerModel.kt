package app.locationpicker

import app.api.ApiClient
import app.api.UnauthorizedRetryHandler
import app.base.BaseActivity
import app.cache.dao.AppSettings
import app.cache.dao.CurrentLocationCoroutine
import app.cache.dao.CurrentLocationCoroutine2
import app.cache.dao.LocationCache
import app.cache.dao.LocationManager2
import app.cache.dao.UserSession
import app.extensions.checkHttpStatusCodeNonSuspend
import app.location.model.LatLngBoundsInfo
import app.location.model.LocationQuery
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.mapService.request.LocationRequest
import com.app.tgtg.model.remote.mapService.response.SearchLocationResponse
import e1.j.j.a
import j1.a.k0
import j1.a.w0

/**
 * Persists picker choices in AppSettings and loads stores and search results through ApiClient;
 * needs the activity for screen size, disposables and location managers.
 */
class LocationPickerModel(
    private val activity: LocationPickerActivity
) : LocationPickerDataSource {

    /**
     * One request object is reused for every search.
     */
    private val locationRequest = LocationRequest()
    /**
     * Screen size is read once at construction and sent only with bounds-based camera updates.
     */
    private val screenWidth = activity.resources.displayMetrics.widthPixels
    private val screenHeight = activity.resources.displayMetrics.heightPixels

    override fun setRadius(radius: Double) {
        AppSettings.setSelectedRadius(radius)
    }

    override fun getLocationType(): String? {
        return AppSettings.getSettingsType()
    }

    override fun getAllStores(consumer: a<List<LatLngInfo?>?>?) {

        val cache = LocationCache.getInstance()

        // If the cache already holds store locations, return them immediately
        if (cache.getStoreLocations() != null) {
            // The consumer is required here; a null consumer throws.
            consumer!!.accept(cache.getStoreLocations()!!.getInfo())
            return
        }

        // Check if cache expired
        val now = System.currentTimeMillis()
        var shouldFetch = true
        // Cached data counts as fresh for 24 hours (24 × 60 × 60 × 1000 = 86,400,000 ms); a zero
        // timestamp is treated as stale.
        if (now - cache.getTimestamp() <= 24L * 60 * 60 * 1000 && cache.getTimestamp() != 0L
        ) {
            val list = cache.getStoreLocations()
            if (list != null && !list.getInfo()!!.isEmpty()) {
                shouldFetch = false
            } else {
                // No stores -> refresh anyway
                cache.setTimestamp(now)
            }
        } else {
            // The timestamp is set before the fetch starts, not when it succeeds.
            cache.setTimestamp(now)
        }

        if (shouldFetch) {
            g1.b.r.a.w0(w0.n0, null, null, {
                try {
                    try {

                        // A shared client is created on first use and reused afterwards.
                        if (ApiClient.checkDebugInstance() == null)
                            ApiClient.setDebugInstance(ApiClient(true, true, null));
                        val apiClient = ApiClient.checkDebugInstance()!!;
                        val apiService = apiClient.getApiService()
                        val result = apiService.listBusinessLocations()
                        // The cache is written before the consumer runs, so the next call returns
                        // these stores without a request.
                        cache.setStoreLocations(result)

                        consumer!!.accept(result.getInfo())
                    } catch (e: Exception) {
                        // Check if error is 401
                        if (e.checkHttpStatusCodeNonSuspend(401)) {

                            // The token refresh goes through the default instance, not the client
                            // that got the 401.
                            if (ApiClient.checkDefaultInstance() == null)
                                ApiClient.setDefaultInstance(ApiClient(false, true, null));
                            val authClient = ApiClient.checkDefaultInstance()!!;
                            val authService = authClient.getApiService()

                            // A missing refresh token throws here; the outer catch swallows it, so
                            // the consumer is never called.
                            val refreshResponse = authService.refreshToken(RefreshToken().setToken(UserSession.getInstance().getRefreshToken()!!))
                            val refreshData = refreshResponse.b as RefreshTokenResult?

                            if (refreshData != null && refreshResponse.a()) {
                                // Both tokens from the response replace the stored pair before the
                                // single retry.
                                UserSession.getInstance().saveTokens(refreshData.getAccessToken(), refreshData.getRefreshToken())

                                if (ApiClient.checkDebugInstance() == null)
                                    ApiClient.setDebugInstance(ApiClient(true, true, null));
                                val retryClient = ApiClient.checkDebugInstance()!!;
                                val retryService = retryClient.getApiService()
                                // Only one retry; a failure here reaches the outer catch and is
                                // dropped.
                                val result = retryService.listBusinessLocations()
                                cache.setStoreLocations(result)
                                consumer!!.accept(result.getInfo())
                            }

                        }
                    }
                } catch (t: Throwable) {
                    // Failures while loading the stores are ignored
                }
            }, 3, null)


        }
    }


    override fun setSearchMode(searchMode: String) {
        AppSettings.setSettingsType(searchMode)
    }

    override fun requestCameraUpdate(cameraUpdateConsumer: a<LocationQuery?>) {
        // Modes are compared as literal strings and must match what setSearchMode stores.
        val mode = AppSettings.getSettingsType()

        when (mode) {
            "Your location" -> {
                // First, move the map immediately to the last known location or default bounds
                if (AppSettings.getSelectedLatitude() != 0.0 && AppSettings.getSelectedLongitude() != 0.0) {
                    val lastKnown =
                        LatLngInfo(
                            AppSettings.getSelectedLatitude(),
                            AppSettings.getSelectedLongitude()
                        )
                    // This first update moves the map before the OS fix arrives; the callback
                    // below may send a second one.
                    cameraUpdateConsumer.accept(LocationQuery(location = lastKnown))
                } else {
                    // Fallback to default bounds if no last known location
                    val bounds: LatLngBoundsInfo? = getDefaultBounds()
                    // Screen width and height go only with bounds; location-only queries omit
                    // them.
                    cameraUpdateConsumer.accept(LocationQuery(bounds = bounds, width = screenWidth, height = screenHeight))
                }

                // Then request the current location from the OS
                LocationManager2.getInstance(activity).let { manager ->
                    val callback = a<LatLngInfo> { info ->
                        setLocation(info)
                        // The OS fix is saved as the selected location before the camera moves, so
                        // it persists.
                        cameraUpdateConsumer.accept(LocationQuery(location = info))
                    }

                    // A missing flag defaults to false, which selects the default provider.
                    if (AppSettings.appsettings.getBoolean("_googlePlayAvailable", false)) {
                        val googleLocationProvider = manager.getGoogleLocationProvider()
                        // If the provider cannot request a location, no second camera update is
                        // sent.
                        if (googleLocationProvider.canRequestLocation()) {
                            g1.b.r.a.w0(
                                g1.b.r.a.b(k0.b),
                                null,
                                null,
                                CurrentLocationCoroutine2(
                                    googleLocationProvider,
                                    true,
                                    callback,
                                    null,
                                    null
                                ), 3, null
                            )
                        }
                    } else {
                        val defaultLocationProvider = manager.getDefaultLocationProvider()
                        if (defaultLocationProvider.canRequestLocation()) {
                            g1.b.r.a.w0(
                                g1.b.r.a.b(k0.b),
                                null,
                                null,
                                CurrentLocationCoroutine(
                                    defaultLocationProvider,
                                    true,
                                    callback,
                                    null,
                                    null
                                ), 3, null
                            )
                        }
                    }
                }
            }

            "Selected location" -> {
                // Only use the selected location, do NOT update from OS
                val savedLocation = LatLngInfo(
                    AppSettings.getSelectedLatitude(),
                    AppSettings.getSelectedLongitude()
                )
                // Zero coordinates are passed on as is here, unlike in the other modes.
                cameraUpdateConsumer.accept(LocationQuery(location = savedLocation)) // Do not set bounds
            }

            else -> {
                // Fallback for other modes, use saved location if exists
                if (AppSettings.getSelectedLatitude() != 0.0 && AppSettings.getSelectedLongitude() != 0.0) {
                    val lastKnown =
                        LatLngInfo(
                            AppSettings.getSelectedLatitude(),
                            AppSettings.getSelectedLongitude()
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
            AppSettings.getSelectedLatitude(),
            AppSettings.getSelectedLongitude()
        )
        // Both coordinates must be non-zero; otherwise the location from an earlier search stays
        // on the shared request.
        if ((coords.getLatitude() != 0.0) && (coords.getLongitude() != 0.0)) {
            (locationRequest.setLocation(coords))
        }
        locationRequest.setQuery(search)

        if (ApiClient.checkDebugInstance() == null)
            ApiClient.setDebugInstance(ApiClient(true, true, null));
        val apiClient = ApiClient.checkDebugInstance()!!;
        val apiService = apiClient.getApiService()
        val searchRequest = apiService.searchLocation(locationRequest)
        val retryHandler = UnauthorizedRetryHandler(searchRequest, activity)
        val retryingRequest = g1.b.p.d.b.g(searchRequest, retryHandler, true)
        val observedRequest = retryingRequest.b(g1.b.m.a.a.a())
        val subscribedRequest = observedRequest.e(g1.b.s.a.a)
        // On error the consumer is not called; the error branch only builds a message with the
        // saved coordinates and the throwable.
        val disposable = subscribedRequest.c(
            g1.b.o.b { o -> listConsumer.accept(o as SearchLocationResponse?) }
        ) { o ->
            b.g.c.l.i.a()
                .b("LoadSearchResult, LatLng -> ${LatLngInfo(AppSettings.getSelectedLatitude(), AppSettings.getSelectedLongitude())} Throwable -> $o")
        }
        (baseActivity.addDisposable(disposable))
    }

    override fun getRadius(): Double {
        return AppSettings.getSelectedRadius()
    }

    override fun setZoomLevel(zoom: Float) {
        // Zoom is stored under a key with the user id, so each user keeps a separate level;
        // apply() writes in the background.
        AppSettings.usersettings
            .edit()
            .putFloat("${UserSession.getInstance().getUserData().getUserId()}_zoomlvl", zoom)
            .apply()
    }

    override fun setLocation(latLng: LatLngInfo) {
        AppSettings.setSelectedLatLng(
            latLng.getLatitude(), latLng.getLongitude()
        )
        // A new LatLngBoundsInfo is passed to boundsUpdates after every location change.
        AppSettings.boundsUpdates.p(LatLngBoundsInfo())
    }

    override fun hasLocation(): Boolean {
        // Same zero check as the camera and search code; keep them in step.
        return (AppSettings.getSelectedLatitude() != 0.0) && (AppSettings.getSelectedLongitude() != 0.0)
    }

    /**
     * Builds bounds from two positions in the user settings, using fixed coordinates for any that
     * are missing.
     */
    fun getDefaultBounds(): LatLngBoundsInfo {
        val settings = UserSession.getInstance().getUserSettings()
        val currentPos = settings.component12()
        val defaultPos = settings.component13()

        // Each corner falls back independently, so one stored and one fixed coordinate can be
        // combined.
        val currentLatLng = if (currentPos != null) LatLngInfo(currentPos.latitude, currentPos.longitude) else LatLngInfo(35.603719, -11.689453)
        val defaultLatLng = if (defaultPos != null) LatLngInfo(defaultPos.latitude, defaultPos.longitude) else LatLngInfo(71.691293, 31.289063)

        return LatLngBoundsInfo(
            currentLatLng,
            defaultLatLng
        )
    }
}
