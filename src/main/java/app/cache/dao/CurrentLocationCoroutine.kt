/*
 * Fetches one device location and reports it on the main thread. A found point goes to the
 * callback as a LatLngInfo. A null result or any thrown error runs the fallback instead.
 */
package app.cache.dao

import com.app.tgtg.model.remote.item.LatLngInfo
import androidx.core.util.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CurrentLocationCoroutine(private val locationManager: HuaweiLocationManager, 
                            private val highAccuracy: Boolean, 
                            private val callback: Consumer<LatLngInfo>?, 
                            private val fallback: Runnable?) {

    suspend fun getCurrentLocation() {
        // Any failure while locating is treated as "no location"
        val latLng = try{ locationManager.getCurrentLocation(highAccuracy)} catch (_: Throwable) {null}
        
        if(latLng != null) {
            // Both branches switch to Dispatchers.Main, so the callback and fallback run on the
            // main thread whatever dispatcher called this.
            withContext(Dispatchers.Main){
                callback?.accept(LatLngInfo(latLng.latitude, latLng.longitude))
            }

        }
        else {
            withContext(Dispatchers.Main){
                fallback?.run()
            }
        }

    }
}
