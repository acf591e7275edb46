/*
 * Submits an order rating. On success it notifies the sheet's listener, logs an analytics event,
 * sets the activity result and dismisses the sheet. The request goes through
 * ApiClient.testInstance. A 401 triggers one token refresh through the default instance, after
 * which the rating is sent once more. Any failure, including a failed refresh or a failed second
 * attempt, ends in an error toast and leaves the sheet open.
 */
package app.ui.feedback

import android.content.Intent
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.api.ApiClient
import app.cache.dao.UserSession
import app.model.filters.RatingReason
import app.util2.ItemViewUtils
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.order.OrderRatingItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.isHttpStatusCode
import app.util.isNotEmptyCollection

class SendRatingCoroutine(private val ratingSheet: OrderRatingBottomSheet, private val orderId: String, private val orderRatingItem: OrderRatingItem) {
    suspend fun sendRating() {
        try {
            try {
                rate()
            } catch (e: Exception) {
                // On 401 the tokens are refreshed once and the rating is sent again
                if (e.isHttpStatusCode(401)) {
                    if (ApiClient.defaultInstance == null) {
                        ApiClient.defaultInstance = ApiClient(false, true)
                    }
                    val apiService = ApiClient.defaultInstance!!.apiService
                    // Throws if no refresh token is stored; the outer handler catches that too and
                    // shows a toast.
                    val refreshToken = RefreshToken().setToken(UserSession.getInstance().refreshToken!!)
                    val accessToken = apiService.refreshToken(refreshToken)
                    val tokens = accessToken.body()
                    // A missing body or an unsuccessful refresh rethrows the original 401 error,
                    // which the outer catch shows as a toast.
                    if (tokens != null && accessToken.isSuccessful) {
                        UserSession.getInstance().saveTokens(tokens.accessToken, tokens.refreshToken)
                        rate()
                    } else {
                        throw e
                    }
                } else {
                    throw e
                }
            }
            // Listener callbacks, the activity result and dismissal are switched to the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                if (ratingSheet.isSimpleRating) {
                    // A simple rating reports only whether the overall score is 5. A detailed
                    // rating reports true, plus whether the content reason is CONTENT_NOT_FRESH.
                    ratingSheet.ratingListener.notifyRated(orderRatingItem.overall.score == 5)
                } else {
                    ratingSheet.ratingListener.notifyRatedWithReason(true, ratingSheet.contentReason === RatingReason.CONTENT_NOT_FRESH)
                }
                // The three scores are always sent. Reasons, positive feedback and source are
                // added only when present, so a rating with no reasons, no feedback and an empty
                // source logs just the three scores.
                var trackedProps: Map<String, Any?> = mapOf("Overall" to ratingSheet.ratingItem.overall.score,
                        "Content" to ratingSheet.ratingItem.content.score,
                        "Service" to ratingSheet.ratingItem.service.score)
                if (ratingSheet.contentReason != null) {
                    trackedProps += "Content_Reason" to ratingSheet.contentReason!!.analyticsKey
                }
                if (ratingSheet.serviceReason != null) {
                    trackedProps += "Service_Reason" to ratingSheet.serviceReason!!.analyticsKey
                }
                if (ratingSheet.positiveFeedback.isNotEmptyCollection()) {
                    trackedProps += "Positive_Feedback" to ratingSheet.positiveFeedback
                }
                if (!ratingSheet.source.isNullOrEmpty()) {
                    trackedProps += "Source" to ratingSheet.source
                }
                EventTrackingManager.instance.trackEvent(AnalyticsEvent.CORE_PURCHASE_RATED, trackedProps)
                if (ratingSheet.isDismissOnly) {
                    // A dismiss-only sheet sets result code 130 with no data. Otherwise code 128
                    // carries the order id and the overall score.
                    ratingSheet.activity.setResult(130)
                } else {
                    val result = Intent()
                    result.putExtra("orderId", orderId)
                    result.putExtra("overallRating", orderRatingItem.overall.score)
                    ratingSheet.activity.setResult(128, result)
                }
                ratingSheet.dismiss()
            }
        } catch (e: Throwable) {
            ItemViewUtils.showErrorToast(ratingSheet.context, e)
        }
    }

    private suspend fun rate() {
        if (ApiClient.testInstance == null) {
            ApiClient.testInstance = ApiClient(true, false)
        }
        ApiClient.testInstance!!.apiService.rateOrder(orderId, orderRatingItem)
    }

}
