/*
 * Loads a store into StoreViewActivity for the user's current location, keeps it on the view
 * model, fills the views, hides the progress dialog and tracks the screen event. On any failure,
 * unless the activity is finishing or destroyed, it shows a generic error and leaves the screen.
 */
package app.store.preview

import android.widget.Toast
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.cache.dao.LocationManager2
import app.navigation.Navigator
import com.app.tgtg.R
import com.app.tgtg.activities.storeview.StoreViewActivity

suspend fun StoreViewActivity.loadStore(storeId: String, enterFrom: String, isPullToRefresh: Boolean) {
    try {
        val response = viewModel.fetchStore(storeId, LocationManager2.get(this@loadStore).getUserLocation())
        viewModel.storeInfo = response
        loadedItemView = loadItemIntoStoreView(response, enterFrom)
        loadStoreIntoView(response)
        progressDialog?.hide()
        isLoading = false
        EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_STORE)
    } catch (e: Throwable) {
        if (!isFinishing && !isDestroyed) {
            // During a pull-to-refresh the error toast is left out, but the screen still closes.
            if (!isPullToRefresh) {
                Toast.makeText(this@loadStore, getString(R.string.generic_err_undefined_error), Toast.LENGTH_SHORT).show()
            }
            // A task root has no screen behind it, so the main screen is opened instead of only
            // finishing.
            if (isTaskRoot) {
                Navigator.openMain(this@loadStore)
            } else {
                finish()
            }
        }
    }
}
