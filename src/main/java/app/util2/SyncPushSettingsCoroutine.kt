/*
 * Sends user data to the API and recovers once from an unauthorized response. That failure
 * triggers a token refresh through the default client; on success the new tokens are saved and the
 * update is sent again. Any other failure, a failed refresh or a second failing update reaches the
 * caller as an exception.
 */
package app.util2

import app.api.ApiClient
import app.cache.dao.UserSession
import app.util.isHttpStatusCode
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.UserData
import java.net.HttpURLConnection
import app.ui.helpers.ViewStringHelpers

suspend fun syncPushSettings(userData: UserData) {
    try {
        // Client instances are created lazily and stored in ApiClient's shared fields, so later
        // calls reuse them.
        ApiClient.debugInstance = ApiClient.debugInstance ?: ApiClient(true, true)
        ApiClient.debugInstance!!.apiService.updateUser(userData)
    } catch (e: Exception) {
        if (e.isHttpStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED)) {
            ApiClient.defaultInstance = ApiClient.defaultInstance ?: ApiClient(false, true)
            val refreshTokenRequest = ViewStringHelpers.applyRefreshToken(UserSession.instance, RefreshToken())
            val response = ApiClient.defaultInstance!!.apiService.refreshToken(refreshTokenRequest)
            val tokenResponse = response.body()

            // A refresh with no body or a non-success status rethrows the original unauthorized
            // error rather than a refresh error.
            if (tokenResponse == null || !response.isSuccessful) {
                throw e
            }

            UserSession.instance.saveTokens(
                tokenResponse.accessToken,
                tokenResponse.refreshToken
            )

            try {
                ApiClient.debugInstance = ApiClient.debugInstance ?: ApiClient(true, true)
                ApiClient.debugInstance!!.apiService.updateUser(userData)
            } catch (e: Exception) {
                throw e
            }
        } else {
            throw e
        }
    }
}
