/*
 * Drives a refund-choice screen: clicking positive or negative sends the chosen RefundType for the
 * support response's refunding id, showing a loading popup while waiting. The request runs on the
 * IO dispatcher from a Main-dispatcher coroutine, retrying once after a token refresh on a 401.
 * The view then shows a post-send state, or a toast on failure. Dismissing that state closes the
 * activity with a result code.
 */
package app.autorefund

import android.view.View
import android.widget.Toast
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.api.ApiClient
import app.cache.dao.UserSession
import app.contactus.ContactUsView
import app.ui.feedback.LoadingPopup
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.support.RefundType
import com.app.tgtg.model.remote.support.response.ConsumerRefundChoiceRequest
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.isHttpStatusCode

class AutoRefundPresenter2(
  private val scope: CoroutineScope,
  private val view: AutoRefundView,
  private val model: AutoRefundInitializer,
  private val navigator: AutoRefundActivityHolder,
  private val response: ConsumerSupportResponse
) : AutoRefundPresenter {

  /**
   * Construction has side effects: it attaches this presenter to the view and records the
   * compensation screen event.
   */
  init {
    view.setPresenter(this)
    EventTrackingManager.track(AnalyticsEvent.SCREEN_COMPENSATION)
  }

  override fun onPositiveClicked() {
    requestRefund(RefundType.ORIGINAL_PAYMENT)
  }

  override fun onNegativeClicked() {
    requestRefund(RefundType.REFUSE_REFUND)
  }

  /**
   * Sets result code 1002, finishes, and applies the slide-out animation to the hosting activity.
   */
  override fun onPostSendDismissed() {
    navigator.activity.apply {
      setResult(1002)
      finish()
      overridePendingTransition(R.anim.stay, R.anim.slide_out_from_top_to_bottom)
    }
  }

  /**
   * A missing network connection stops here with a toast, before any popup is shown or any
   * coroutine is started.
   */
  private fun requestRefund(choice: RefundType) {
    if (!ItemViewUtils.isNetworkAvailable(view.context)) {
      Toast.makeText(
        view.context,
        R.string.generic_error_unable_to_connect_to_internet_please_try_again_later,
        Toast.LENGTH_SHORT
      ).show()
      return
    }

    // The popup is shown only while the view is visible. It is created on first use and reused for
    // later requests.
    if (view.visibility == View.VISIBLE) {
      if (view.binding == null) {
        view.binding = LoadingPopup(view.context)
      }
      view.binding!!.show(view)
    }

    scope.launch(Dispatchers.Main) {
      try {
        val reply = try {
          requestRefundSuspend(choice)
        } catch (t: Exception) {
          // On 401, refresh the access token once and retry; otherwise rethrow the original error
          if (!t.isHttpStatusCode(401)) throw t
          if (!refreshToken()) throw t
          requestRefundSuspend(choice)
        }
        // Hidden before branching so the popup closes whether the reply is null or not.
        view.binding?.hide()
        if (reply != null) {
          // The "Answer" parameter is true only for ORIGINAL_PAYMENT; REFUSE_REFUND logs false.
          EventTrackingManager.instance
            .trackWithParam(
              AnalyticsEvent.ACTION_COMPENSATION_SELECTED,
              "Answer",
              choice == RefundType.ORIGINAL_PAYMENT
            )
          // Any other RefundType gets no state change, leaving only the hidden popup and the
          // logged event.
          when (choice) {
            RefundType.ORIGINAL_PAYMENT -> {
              view.showRefundState(ContactUsView.PostSendState.REFUNDED)
            }
            RefundType.REFUSE_REFUND -> {
              view.showRefundState(ContactUsView.PostSendState.EMAIL_CONFIRMED)
            }
            else -> {
            }
          }
        } else {
          Toast.makeText(view.context, R.string.generic_error_servers_are_busy, Toast.LENGTH_SHORT)
            .show()
        }
      } catch (t: Throwable) {
        // Also catches failures from refreshToken, such as a missing stored refresh token, so the
        // popup never stays on screen.
        view.binding?.hide()
        ItemViewUtils.showErrorToast(model.context, t)
      }
    }
  }

  @Throws(Exception::class)
  private suspend fun requestRefundSuspend(choice: RefundType): Any? {
    return withContext(Dispatchers.IO) {
      // The request pairs the choice with the refunding id from the response this presenter was
      // built with.
      ApiClient.defaultInstance!!.apiService
        .sendRefundChoice(ConsumerRefundChoiceRequest(response.refundingUuid, choice))
    }
  }

  @Throws(Exception::class)
  private suspend fun refreshToken(): Boolean {
    if (ApiClient.defaultInstance == null) {
      ApiClient.defaultInstance = ApiClient(false, true)
    }
    val api = ApiClient.defaultInstance!!

    // Both old and new tokens come from UserSession; on success both are replaced together.
    val oldRefresh = UserSession.getInstance().refreshToken!!
    val refreshResponse = api.apiService.refreshToken(RefreshToken().setToken(oldRefresh))
    val refreshBody = refreshResponse.body()
    // False covers both a non-success status and an empty body, and makes the caller rethrow the
    // original 401.
    if (refreshBody == null || !refreshResponse.isSuccessful) {
      return false
    } else {
      UserSession.getInstance()
        .saveTokens(refreshBody.accessToken, refreshBody.refreshToken)
      return true
    }
  }
}
