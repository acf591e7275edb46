package app.cache.dao

import android.util.Log
import com.app.tgtg.model.remote.item.LatLngInfo
import app.error.FlaggedException
import app.util.toLatLngInfo

/**
 * Picks the location to use from the AppSettings2 mode string, compared ignoring case. "Your
 * location" asks the Huawei manager for a fresh low-accuracy fix, records it in the manager and in
 * settings, and returns it. "Selected location" returns the stored coordinates. Any other mode
 * throws FlaggedException(false).
 */
class UserLocationCoroutine(private val locationManager: HuaweiLocationManager) {

    suspend fun getUserLocation(): LatLngInfo {
        if(AppSettings2.selectedLocation.equals("Your location", true)) {
            // Here and in the catch below, FlaggedException carries the negated availability, read
            // again at the moment of throwing.
            if(!locationManager.isLocationAvailable()) throw FlaggedException(!locationManager.isLocationAvailable())
            val latLng = try{
                locationManager.getCurrentLocation(false)
            }
            catch (t: Throwable) {
                Log.d("LocationManagerHuawei", "Throw -> " + t.cause.toString() + ", " + t.message.toString() + ", " + t.stackTrace.toString() + " ")
                throw FlaggedException(!locationManager.isLocationAvailable())
            }
            Log.d("LocationManagerHuawei", "getUserLocation: LatLng -> ${latLng}")
            // A null fix returns LatLngInfo(0.0, 0.0) and saves nothing to the manager or
            // settings.
            if(latLng != null){
                locationManager.updateLocation(latLng)
                val latLngInfo = latLng.toLatLngInfo()
                AppSettings2.saveSelectedLocation(latLngInfo.latitude, latLngInfo.longitude)
                return latLngInfo
            }
            else return LatLngInfo(0.0, 0.0)
        }
        else if (AppSettings2.selectedLocation.equals("Selected location", true)) {
            return LatLngInfo(AppSettings2.selectedLatitude, AppSettings2.selectedLongitude)
        }
        else {
            throw FlaggedException(false)
        }
    }

}
