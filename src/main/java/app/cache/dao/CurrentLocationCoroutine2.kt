/*
 * Adapts the suspending location lookup for callback-style callers. Any exception or a null result
 * takes the failure path. Whichever callback applies runs on the main dispatcher, and null
 * callbacks are skipped.
 */
package app.cache.dao

import androidx.core.util.Consumer
import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GoogleLocationManager.currentLocationCoroutine2(forceRefresh: Boolean, success: Consumer<LatLngInfo>?, failure: Runnable?) {
    val latLng = runCatching { getCurrentLocationAsync(forceRefresh) }.getOrNull()
    if (latLng != null) {
        withContext(Dispatchers.Main) {
            success?.accept(LatLngInfo(latLng.latitude, latLng.longitude))
        }
    } else {
        withContext(Dispatchers.Main) {
            failure?.run()
        }
    }
}
