/*
 * Fetches user settings through the debug API client and stores them in the session. An HTTP 401
 * triggers a token refresh through the default client, saves the new tokens and retries once. Any
 * other failure, including a failed refresh or retry, is swallowed, so the session keeps its
 * previous settings.
 */
package app.main

import app.api.ApiClient
import app.cache.dao.UserSession
import com.app.tgtg.model.remote.RefreshToken
import app.util.isHttpStatusCode

suspend fun getUpdatedUserSettings() {
    try {
        val us = try {
            if (ApiClient.debugInstance == null) {
                // Each client is created on first use and reused by later calls.
                ApiClient.debugInstance = ApiClient(true, true, null)
            }
            ApiClient.debugInstance!!.apiService.getUserSettingsRaw()
        } catch (e: Exception) {
            // On 401 the tokens are refreshed and the request is retried once
            if (!e.isHttpStatusCode(401)) {
                throw e
            }
            if (ApiClient.defaultInstance == null) {
                ApiClient.defaultInstance = ApiClient(false, true, null)
            }
            // With no stored refresh token, `!!` throws and the outer catch drops it.
            val refreshToken = RefreshToken().setToken(UserSession.instance.refreshToken!!)
            val response = ApiClient.defaultInstance!!.apiService.refreshToken(refreshToken)
            val result = response.body()
            // The body must be non-null and the status successful; otherwise the original 401
            // exception is rethrown.
            if (result != null && response.isSuccessful) {
                UserSession.instance
                    .saveTokens(result.accessToken, result.refreshToken)
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true, null)
                }
                ApiClient.debugInstance!!.apiService.getUserSettingsRaw()
            } else {
                throw e
            }
        }
        UserSession.instance.userSettings = us
    } catch (ignore: Exception) {
    }
}
