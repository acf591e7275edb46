/*
 * Fetches WeCare item pages for a location and exposes them, along with errors, as LiveData. load
 * calls requestItems. On an HTTP 401 it refreshes the tokens once through the default ApiClient,
 * saves them in UserSession and retries. Any other failure is rethrown to the caller. Item
 * requests go through the debug ApiClient instance, which is created on first use.
 */
package app.ui.wecare

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ApiClient
import app.cache.dao.UserSession
import app.util.isHttpStatusCode
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import com.app.tgtg.model.remote.item.response.ListItemResponse
import java.net.HttpURLConnection
import app.ui.helpers.ViewStringHelpers

class WeCareViewModel : ViewModel(){

    val itemsLiveData: MutableLiveData<ArrayList<Item>> by lazy { MutableLiveData<ArrayList<Item>>() }

    var errorLiveData: MutableLiveData<Throwable?> = MutableLiveData()

    val pageSize = 25

    suspend fun load(location: LatLngInfo, pageNumber: Int): ListItemResponse {
        return try {
            requestItems(location, pageNumber)
        } catch (ex: Exception) {
            if (ex.isHttpStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED)) {
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true)
                }
                val service = ApiClient.defaultInstance!!.apiService
                val response = service.refreshToken(
                        ViewStringHelpers.applyRefreshToken(UserSession.instance, RefreshToken())
                )
                // The retry runs only if the refresh succeeds with a body. Otherwise the original
                // 401 exception is rethrown, not the refresh error. A 401 from the retry itself
                // propagates with no further refresh.
                if (response.body() != null && response.isSuccessful) {
                    UserSession.instance.saveTokens(response.body()!!.accessToken, response.body()!!.refreshToken)
                    requestItems(location, pageNumber)
                } else throw ex
            } else throw ex
        }
    }

    private suspend fun requestItems(location: LatLngInfo, pageNumber: Int): ListItemResponse {

        if (ApiClient.debugInstance == null) {
            ApiClient.debugInstance = ApiClient(true, true)
        }
        val userData = UserSession.instance.userData
        val service = ApiClient.debugInstance!!.apiService
        // userId!! throws NullPointerException when the session has no user ID. Each request asks
        // for pageSize items within a fixed radius, limited to WeCare items.
        val request = ListItemRequest.Builder()
                .setUserId(userData.userId!!)
                .setLocation(location)
                .setPage(pageNumber)
                .setPageSize(pageSize)
                .setRadius(30.00)
                .setWeCareOnly(true)
                .build()
        return service.listItems(request)
    }

    init {
        // Starting at null means observers see no error until one is posted.
        errorLiveData.value = null
    }
}
