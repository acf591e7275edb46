/*
 * Pushes user data to the server through a shared ApiClient(true, true) created on first use. On
 * an HTTP 401 it refreshes tokens through the shared ApiClient(false, true), saves them to
 * UserSession and retries the update once. Any other exception, or a failed refresh, rethrows the
 * original exception to the caller.
 */
package app.deeplink

import app.api.ApiClient
import app.cache.dao.UserSession
import app.ui.helpers.ViewStringHelpers
import app.util.isHttpStatusCode
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.UserData

suspend fun updateEmailSettings(userData: UserData) {
    try {
        if (ApiClient.debugInstance == null) {
            ApiClient.debugInstance = ApiClient(true, true)
        }
        ApiClient.debugInstance!!.apiService.updateUser(userData)
    } catch (ex: Exception) {
        if (ex.isHttpStatusCode(401)) {
            if (ApiClient.defaultInstance == null) {
                ApiClient.defaultInstance = ApiClient(false, true)
            }
            val response = ApiClient.defaultInstance!!.apiService.refreshToken(ViewStringHelpers.applyRefreshToken(UserSession.instance, RefreshToken()))
            // Success needs both a body and a successful status; otherwise the first 401 exception
            // is rethrown below.
            if (response.body() != null && response.isSuccessful) {
                val loginData = response.body()
                UserSession.instance.saveTokens(loginData!!.accessToken, loginData.refreshToken)
                // Retry once with the refreshed tokens; a failure here propagates as is
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true)
                }
                ApiClient.debugInstance!!.apiService.updateUser(userData)
                return
            }
        }
        throw ex
    }
}
