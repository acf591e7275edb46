/*
 * Extension on WeCareActivity that loads one page of WeCare items. The user location is resolved
 * only while unset. The request then runs in the ViewModel's scope, and items or errors are
 * published through its LiveData.
 */
package app.ui.wecare

import app.cache.dao.LocationManager2
import com.app.tgtg.activities.wecare.WeCareActivity
import com.app.tgtg.model.remote.item.LatLngInfo
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

suspend fun WeCareActivity.loadList(pageNumber: Int) {

        // Location is looked up only while unset. Any failure is reported as an error, and no
        // items are requested.
        if (latLngInfo == null) {
            try {
                val locationManager = LocationManager2.get(this)
                latLngInfo = locationManager.getUserLocation()
            } catch (ex: Throwable) {
                viewModel.errorLiveData.postValue(ex)
                return
            }
        }
        viewModel.viewModelScope.launch {
            try {
                // The page sent is pageNumber + 1, so passing 0 asks for page 1. A still-null
                // location falls back to 0.0, 0.0.
                val resultPage = viewModel.load(
                        latLngInfo ?: LatLngInfo(0.0, 0.0),
                        pageNumber + 1)
                // Each load replaces the list rather than appending to it. Setting value directly
                // is allowed because viewModelScope runs on the main thread.
                viewModel.itemsLiveData.value = ArrayList(resultPage.items)
           } catch (ex: Throwable) {
                viewModel.errorLiveData.postValue(ex)
            }
        }
    }
