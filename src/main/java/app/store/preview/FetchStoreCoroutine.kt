/*
 * Fetches one store's information for a given location on the IO dispatcher, using the shared
 * ApiClient.debugInstance and the session's user id. If that call fails with HTTP 401, it asks
 * ApiClient.defaultInstance to refresh the tokens, saves the new pair in UserSession, and sends
 * the store request a second time. Any other failure, or a refresh that is unsuccessful or has no
 * body, rethrows the original exception to the caller.
 */
package app.store.preview

import app.api.ApiClient
import app.cache.dao.UserSession
import app.ui.helpers.ViewStringHelpers
import app.util.isHttpStatusCode
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.store.requests.StoreRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun StoreInfoViewModel.fetchStore(storeId: String, location: LatLngInfo): StoreInformation =
    withContext(Dispatchers.IO) {
        try {
            // The client is built only on first use, and later calls reuse the instance held in
            // the static field.
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true, null)
            }
            val client = ApiClient.debugInstance!!
            return@withContext client.apiService.getStore(storeId, StoreRequest(UserSession.instance.userData.userId!!, location))
        } catch (ex: Exception) {
            // An expired session is refreshed once, then the request is retried
            if (ex.isHttpStatusCode(401)) {
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true, null)
                }
                val client = ApiClient.defaultInstance!!
                val response = client.apiService.refreshToken(ViewStringHelpers.applyRefreshToken(UserSession.instance, RefreshToken()))
                val tokenResponse = response.body()
                if (tokenResponse != null && response.isSuccessful) {
                    // The retry is built only after the new tokens have been saved in the session.
                    UserSession.instance.saveTokens(tokenResponse.accessToken, tokenResponse.refreshToken)
                    if (ApiClient.debugInstance == null) {
                        ApiClient.debugInstance = ApiClient(true, true, null)
                    }
                    val newClient = ApiClient.debugInstance!!
                    return@withContext newClient.apiService.getStore(storeId, StoreRequest(UserSession.instance.userData.userId!!, location))
                } else {
                    // When the refresh fails, the caller sees the original 401 exception, not the
                    // refresh response.
                    throw ex
                }
            } else {
                throw ex
            }
        }
    }
