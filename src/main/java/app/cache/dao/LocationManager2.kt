/*
 * Instances come from the SingletonHolder companion, which is given a Context. Every public call
 * reads the boolean setting again and forwards permission, availability, settings-resolution and
 * location requests to one of two backends. Each backend is created lazily by its supplier, so it
 * is built only when its branch is first taken. On the Huawei path, fetches are wrapped in
 * UserLocationCoroutine and moved to the IO dispatcher, while Google fetches stay in the caller's
 * context.
 */
package app.cache.dao

import android.app.Activity
import android.content.Context
import app.util2.SingletonHolder
import com.app.tgtg.model.remote.item.LatLngInfo
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Routes location requests to the Google Play or the Huawei location service,
 * depending on the "_googlePlayAvailable" app setting.
 */
class LocationManager2 private constructor(
        val context: Context
) {
    /**
     * The lazy delegate caches the first result, so later flips of the setting reuse this same
     * instance.
     */
    val huaweiService: HuaweiLocationManager by lazy {
        HuaweiLocationSupplier(this).invoke()
    }

    val googleService: GoogleLocationManager by lazy {
        GoogleLocationSupplier(this).invoke()
    }

    /**
     * The private constructor is handed to the holder as its factory, so code outside the class
     * can get instances only through this companion.
     */
    companion object : SingletonHolder<LocationManager2, Context>(::LocationManager2)

    /**
     * The setting defaults to false, so Huawei is used whenever the setting is unset.
     */
    internal fun isAvailable(): Boolean {
        return if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) googleService.isLocationAvailable()
        else huaweiService.isLocationAvailable()
    }
    /**
     * Success is ignored; only a failed check whose problem the user can fix leads to showing the
     * system dialog.
     */
    internal fun checkLocationSettings2(activity: Activity) {
        if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {
            val googleLocationManager = googleService
            val locationRequestList = ArrayList<com.google.android.gms.location.LocationRequest>()
            locationRequestList.add(googleLocationManager.createLocationRequest())
            val settingsClient = com.google.android.gms.location.LocationServices.getSettingsClient(activity)
            val builder = com.google.android.gms.location.LocationSettingsRequest.Builder()
                .addAllLocationRequests(locationRequestList)
            // The listener is tied to the activity's lifecycle. Every failure is cast to
            // ApiException, and status codes other than RESOLUTION_REQUIRED are silently dropped.
            settingsClient.checkLocationSettings(builder.build()).addOnFailureListener(activity) {
                when ((it as ApiException).statusCode) {
                    CommonStatusCodes.RESOLUTION_REQUIRED -> {
                        val resolvableApiException = it as ResolvableApiException
                        // A negative request code means the dialog's outcome is not reported back
                        // to the activity.
                        resolvableApiException.startResolutionForResult(
                            activity,
                            -1
                        )
                    }
                }
            }
        } else {
            val huaweiLocationService = huaweiService
            val builder = com.huawei.hms.location.LocationSettingsRequest.Builder()
                .addLocationRequest(huaweiLocationService.createLocationRequest())
            val settingsClient = com.huawei.hms.location.LocationServices.getSettingsClient(activity)
            // Unlike the Google branch, this tests the exception type rather than a status code.
            settingsClient.checkLocationSettings(builder.build()).addOnFailureListener(activity) {
                when (it) {
                    is com.huawei.hms.common.ResolvableApiException -> {
                        it.startResolutionForResult(activity, -1)
                    }
                }
            }
        }
    }
    /**
     * Google fetches run on the caller's dispatcher, while Huawei fetches go through
     * UserLocationCoroutine on Dispatchers.IO.
     */
    internal suspend fun getLocationInfo(): LatLngInfo {
        return if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false))
            googleService.getUserLocation()
        else {
            val huaweiLocationService = huaweiService
            withContext(Dispatchers.IO) {
                UserLocationCoroutine(huaweiLocationService).getUserLocation()
            }
        }
    }
    /**
     * This uses the same branching and dispatching as getLocationInfo, giving an identical result
     * for each backend.
     */
    internal suspend fun getUserLocation(): LatLngInfo{
        return if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) googleService.getUserLocation()
            else{
               val huaweiLocationService = huaweiService
               withContext(Dispatchers.IO) {
                   UserLocationCoroutine(huaweiLocationService).getUserLocation()
               }
            }
    }
    /**
     * This returns the chosen backend's fine-location permission check, not any device setting.
     */
    internal fun isLocationEnabled(): Boolean {
        return if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) googleService.hasFineLocationPermission()
        else huaweiService.hasFineLocationPermission()
    }
    /**
     * This forwards to each backend's own enabled check, and the method names differ between
     * Google and Huawei.
     */
    internal fun isLocationAvailable(): Boolean {
        return if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) googleService.isLocationEnabled()
        else huaweiService.isLocationServiceEnabled()
    }
}
