/*
 * Sends the session's user data to the server and retries once after a token refresh if the first
 * call fails with HTTP 401.
 */
package app.notificationsettings

import app.api.ApiClient
import app.cache.dao.UserSession
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import app.util.isHttpStatusCode

// Any failure, including a failed token refresh, is swallowed.
suspend fun updateUserSettingsCoroutine() {
    runCatching {
        try {
            // Both API clients are created lazily on first use and then reused by later calls.
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true)
            }
            ApiClient.debugInstance!!.apiService.updateUser(UserSession.instance.userData)
        } catch (exception: Exception) {
            // Only a 401 leads to a refresh; any other error goes straight to the rethrow below.
            if (exception.isHttpStatusCode(401)) {
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true)
                }
                val response = ApiClient.defaultInstance!!.apiService.refreshToken(
                    RefreshToken().setToken(
                        UserSession.instance.refreshToken!!
                    )
                )
                val result: RefreshTokenResult? = response.body()
                // A refresh with an empty body or an error status falls through to rethrow the
                // original 401.
                if (result != null && response.isSuccessful) {
                    UserSession.instance.saveTokens(result.accessToken, result.refreshToken)
                    if (ApiClient.debugInstance == null) {
                        ApiClient.debugInstance = ApiClient(true, true)
                    }
                    // The retry runs inside the catch block, so a second failure is not refreshed
                    // again and ends in runCatching.
                    ApiClient.debugInstance!!.apiService.updateUser(UserSession.instance.userData)
                    return
                }
            }

            // The rethrow only reaches runCatching, so the caller never sees it.
            throw exception
        }
    }
}
