/*
 * Sends the user's would-buy-again answer for the card's order and logs the analytics event only
 * after a request succeeds. The call goes through ApiClient.debugInstance, created on first use. A
 * 401 triggers a token refresh through ApiClient.defaultInstance, also created on first use, then
 * stores both new tokens in UserSession before repeating the call.
 */
package app.order.status

import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.api.ApiClient
import app.cache.dao.UserSession
import app.util2.ItemViewUtils
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.order.request.WouldBuyAgainRequest
import java.net.HttpURLConnection
import app.util.isHttpStatusCode
import kotlin.coroutines.cancellation.CancellationException

/**
 * Every failure, including a failed retry, ends in an error toast and is never rethrown; cancellation is propagated.
 */
suspend fun postWouldBuyAgain(card: OrderRatingView, value: Boolean) {
  try {
    try {
      if (ApiClient.debugInstance == null) {
        ApiClient.debugInstance = ApiClient(true, true)
      }
      ApiClient.debugInstance!!.apiService.wouldBuyAgain(card.order!!.orderId, WouldBuyAgainRequest(value))
    } catch (e: Exception) {
      // On 401 refresh the tokens and retry once
      if (e.isHttpStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED)) {
        if (ApiClient.defaultInstance == null) {
          ApiClient.defaultInstance = ApiClient(false, true)
        }
        val response = ApiClient.defaultInstance!!.apiService.refreshToken(
          RefreshToken().setToken(
            UserSession.instance.refreshToken!!
          )
        )
        val body = response.body()

        // An empty or unsuccessful refresh rethrows the original 401 rather than a refresh error,
        // so the toast reports the first failure.
        if (body == null || !response.isSuccessful) throw e

        UserSession.instance.saveTokens(body.accessToken, body.refreshToken)
        if (ApiClient.debugInstance == null) {
          ApiClient.debugInstance = ApiClient(true, true)
        }
        // A failure of this retry is not caught here and goes straight to the outer handler, so
        // there is never a second refresh.
        ApiClient.debugInstance!!.apiService.wouldBuyAgain(card.order!!.orderId, WouldBuyAgainRequest(value))
      } else throw e
    }

    // Analytics
    EventTrackingManager.instance.trackWithParam(AnalyticsEvent.ACTION_WOULD_BUY_AGAIN, "Answer", value)
  } catch (e: Throwable) {
    if (e is CancellationException) throw e
    ItemViewUtils.showErrorToast(card.context, e)
  }
}
