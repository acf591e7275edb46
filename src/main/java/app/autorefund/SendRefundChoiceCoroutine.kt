/*
 * Sends a consumer refund choice through the debug API client and returns the raw response body,
 * with one recovery path for an expired session. Any failure other than HTTP 401 rethrows the
 * first exception unchanged.
 */
package app.autorefund

import app.api.ApiClient
import app.cache.dao.UserSession
import app.util.isHttpStatusCode
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.support.response.ConsumerRefundChoiceRequest
import okhttp3.ResponseBody

public suspend fun sendRefundChoiceCoroutine(
    request: ConsumerRefundChoiceRequest
): ResponseBody {
    val saved: Exception
    try {
        return ApiClient.debugInstance!!.apiService.sendRefundChoice(request)
    } catch (e: Exception) {
        saved = e
    }
    // On 401 the tokens are refreshed once and the request is retried.
    if (saved.isHttpStatusCode(401)) {
        val response = ApiClient.defaultInstance!!.apiService.refreshToken(
            RefreshToken().setToken(UserSession.instance.refreshToken!!)
        )
        val body: RefreshTokenResult? = response.body()
        // An unsuccessful or empty refresh rethrows the original 401 exception rather than
        // reporting the refresh result; an exception thrown by refreshToken itself propagates
        // instead.
        if (body == null || !response.isSuccessful) {
            throw saved
        }
        UserSession.instance.saveTokens(
            body.accessToken,
            body.refreshToken
        )
        // Errors from the retry propagate directly, and there is no second refresh.
        return ApiClient.debugInstance!!.apiService.sendRefundChoice(request)
    }
    throw saved
}
