/*
 * Loads the stores returned for the current user with the hidden-only flag into storesLiveData,
 * and emits a navigation target that opens UnlockHiddenStoreActivity. fetchUnlockedStores runs in
 * viewModelScope and calls listItems once. On an HTTP 401 it refreshes the tokens through a second
 * ApiClient and repeats the call once. Observers read storesLiveData and navigator.
 */
package app.solbenia

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiClient
import app.cache.dao.UserSession
import app.nav.ActivityTarget
import app.nav.NavigationTargetLiveData
import app.util.isHttpStatusCode
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.unlock.UnlockHiddenStoreActivity
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import kotlinx.coroutines.launch
import java.net.HttpURLConnection

class SolbeNiaViewModel : ViewModel() {

    /**
     * Created on first access and starts at 0.
     */
    val countLiveData by lazy { MutableLiveData<Int>(0) }
    val storesLiveData by lazy { MutableLiveData<List<Item>>() }
    val navigator = NavigationTargetLiveData()

    /**
     * Every failure leaves storesLiveData as it was: a null userId or refresh token hitting !!, a
     * refresh that fails or has no body, or an error in the retry.
     */
    fun fetchUnlockedStores() {
        viewModelScope.launch {
            try {
                // Reuses ApiClient.debugInstance; when it is null, a client is built with (true,
                // true, null) and stored there.
                val api = (ApiClient.debugInstance ?: ApiClient(true, true, null).also { ApiClient.debugInstance = it }).apiService
                val request = ListItemRequest.Builder()
                    .setUserId(UserSession.instance.userData.userId!!)
                    .setLocation(LatLngInfo(0.0, 0.0))
                    .setHiddenOnly(true)
                    .build()

                try {
                    val response = api.listItems(request)
                    storesLiveData.value = response.items
                } catch (e: Exception) {
                    // On 401, refresh the access token and retry once
                    if (e.isHttpStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED)) {
                        // The refresh uses ApiClient.defaultInstance, which is created the same
                        // lazy way but with false as the first argument.
                        val refreshApi = (ApiClient.defaultInstance ?: ApiClient(false, true, null).also { ApiClient.defaultInstance = it }).apiService
                        val refreshToken = RefreshToken()
                            .setToken(UserSession.instance.refreshToken!!)
                        val refreshResponse = refreshApi.refreshToken(refreshToken)
                        val responseBody = refreshResponse.body()
                        if (responseBody != null && refreshResponse.isSuccessful) {
                            // The tokens are saved before the retry, so the repeated listItems
                            // call runs after the session holds the new pair.
                            UserSession.instance.saveTokens(responseBody.accessToken, responseBody.refreshToken)

                            val newApi = (ApiClient.debugInstance ?: ApiClient(true, true, null).also { ApiClient.debugInstance = it }).apiService
                            val newRequest = ListItemRequest.Builder()
                                .setUserId(UserSession.instance.userData.userId!!)
                                .setLocation(LatLngInfo(0.0, 0.0))
                                .setHiddenOnly(true)
                                .build()

                            // There is only one retry: an exception here goes to the outer catch,
                            // not back to the 401 check.
                            val newResponse = newApi.listItems(newRequest)
                            storesLiveData.value = newResponse.items
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures leave the list unchanged
            }
        }
    }

    /**
     * Posts an ActivityTarget with an empty Bundle and singleTop set; whatever observes navigator
     * performs the navigation.
     */
    fun openUnlockScreen() {
        val bundle = Bundle()
        val intent =
            ActivityTarget(UnlockHiddenStoreActivity::class.java, bundle, singleTop = true)
        navigator.setValue(intent)
    }
}
