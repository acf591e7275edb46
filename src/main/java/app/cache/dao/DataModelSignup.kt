/*
 * Sends the session's user data to the server and stores the returned copy back in the session. If
 * the server answers unauthorized, it refreshes the tokens through a second client, saves them and
 * retries once. Any other error, or a failed refresh, rethrows the original exception.
 */
package app.cache.dao

import app.api.ApiClient
import app.ui.helpers.ViewStringHelpers
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.UserData
import java.net.HttpURLConnection
import app.util.isHttpStatusCode

class DataModelSignup {

    /**
     * The trailing also runs only when the first call or the retry returns a value, so the session
     * data changes only on success.
     */
    suspend fun syncNotificationSettings(): UserData = try {
        if (ApiClient.debugInstance == null) ApiClient.debugInstance = ApiClient(true, true)
        ApiClient.debugInstance!!.apiService.updateUser(UserSession.instance.userData)
    } catch (e: Exception) {
        // On 401, refresh the tokens and retry the update once
        if (e.isHttpStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED)) {
            if (ApiClient.defaultInstance == null) ApiClient.defaultInstance = ApiClient(false, true)
            val refreshResponse = ApiClient.defaultInstance!!.apiService.refreshToken(
                ViewStringHelpers.applyRefreshToken(UserSession.instance, RefreshToken())
            )
            val body = refreshResponse.body()
            // A success status with an empty body also counts as failure, so the caller gets the
            // original 401.
            if (body != null && refreshResponse.isSuccessful) {
                UserSession.instance.saveTokens(body.accessToken, body.refreshToken)
                if (ApiClient.debugInstance == null) ApiClient.debugInstance = ApiClient(true, true)
                // This retry has no catch around it, so its error propagates as-is.
                ApiClient.debugInstance!!.apiService.updateUser(UserSession.instance.userData)
            } else {
                throw e
            }
        } else {
            throw e
        }
    }.also { UserSession.instance.userData = it }
}
