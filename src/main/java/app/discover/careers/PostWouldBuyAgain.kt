/*
 * Posts the user's would-buy-again answer for the view's order as a suspending extension. A 401
 * response triggers one token refresh with the stored refresh token and one retry. On success the
 * answer is tracked and stored on the order. Any failure, including a failed retry, is shown as an
 * error toast.
 */
package app.discover.careers

import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.api.ApiClient
import app.cache.dao.UserSession
import app.util.isHttpStatusCode
import app.util2.showErrorToast
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.order.request.WouldBuyAgainRequest

suspend fun DiscoverRatingView.postWouldBuyAgain(wouldBuyAgain: Boolean) {
    try {
        try {
            sendWouldBuyAgain(wouldBuyAgain)
        } catch (ex: Exception) {
            // On 401 the access token is refreshed once and the request retried
            if (ex.isHttpStatusCode(401) && refreshAccessToken()) {
                sendWouldBuyAgain(wouldBuyAgain)
            } else {
                throw ex
            }
        }
        EventTrackingManager.instance.trackWithParam(
                AnalyticsEvent.ACTION_WOULD_BUY_AGAIN,
                "Answer",
                wouldBuyAgain
        )
        // The order is updated only after the request and the tracking succeed, so a failed post
        // leaves the previous value in place.
        order.wouldBuyAgain = wouldBuyAgain
    } catch (e: Throwable) {
        context.showErrorToast(e)
    }
}

private suspend fun DiscoverRatingView.sendWouldBuyAgain(wouldBuyAgain: Boolean) {
    // The shared debug ApiClient is created the first time it is needed and reused after that.
    if (ApiClient.debugInstance == null) {
        ApiClient.debugInstance = ApiClient(true, true)
    }
    val service = ApiClient.debugInstance!!.apiService
    service.wouldBuyAgain(order.orderId, WouldBuyAgainRequest(wouldBuyAgain))
}

private suspend fun DiscoverRatingView.refreshAccessToken(): Boolean {
    if (ApiClient.defaultInstance == null) {
        ApiClient.defaultInstance = ApiClient(false, true)
    }
    val service = ApiClient.defaultInstance!!.apiService
    // A null stored refresh token throws here, and the outer catch in postWouldBuyAgain turns that
    // into a toast.
    val response = service.refreshToken(RefreshToken().setToken(UserSession.getInstance().refreshToken!!))
    // A missing body or an unsuccessful response returns false, so the caller rethrows the 401.
    val result = response.body() ?: return false
    if (!response.isSuccessful) {
        return false
    }
    UserSession.getInstance().saveTokens(result.accessToken, result.refreshToken)
    return true
}
