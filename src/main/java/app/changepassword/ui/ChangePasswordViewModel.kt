/*
 * Runs the password change request for the change-password screen and holds the progress popup it
 * shows. changePassword sends the request through ApiClient.debugInstance. On an HTTP 401 it
 * refreshes the tokens through ApiClient.defaultInstance, stores them in UserSession and retries
 * once. Every failure leaves through one outer catch that converts it with
 * ApiException.fromThrowable. The caller must assign progressIndicator before using hideProgress.
 */
package app.changepassword.ui

import app.api.ApiClient
import app.cache.dao.UserSession
import app.error.ApiException
import app.ui.feedback.LoadingPopup
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.user.requests.ChangePasswordRequest
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import app.util.isHttpStatusCode

class ChangePasswordViewModel() : ViewModel() {

    var passwordsStream: Observable<Triple<String, String, String>>? = null
    var progressIndicator: LoadingPopup? = null

    suspend fun changePassword(currentPwd: String, newPwd: String) {
        try {
            try {
                // Both clients are created lazily and kept in shared static slots, so later calls
                // reuse the same instances.
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true)
                }
                ApiClient.debugInstance!!.apiService.changePassword(
                    ChangePasswordRequest(
                        newPwd,
                        currentPwd,
                        UserSession.instance.refreshToken)
                )
            } catch (e: Exception) {
                // Anything other than a 401, including errors that are not HTTP errors, skips the
                // refresh and goes straight to the outer catch.
                if (!e.isHttpStatusCode(401)) {
                    throw e
                }
                // Unauthorized: refresh the tokens and retry once
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true)
                }
                val response = ApiClient.defaultInstance!!.apiService
                    .refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))

                val newTokens = response.body()
                // A null body or a non-success status rethrows the original 401 rather than any
                // error from the refresh.
                if (null != newTokens && response.isSuccessful) {
                    UserSession.instance.saveTokens(newTokens.accessToken, newTokens.refreshToken)
                    if (ApiClient.debugInstance == null) {
                        ApiClient.debugInstance = ApiClient(true, true)
                    }
                    // This retry runs inside the catch block, so if it fails it is not retried
                    // again and its exception reaches the outer catch.
                    ApiClient.debugInstance!!.apiService.changePassword(
                        ChangePasswordRequest(
                            newPwd,
                            currentPwd,
                            UserSession.instance.refreshToken)
                    )
                } else {
                    throw e
                }
            }
        } catch (t: Throwable) {
            // Failures become ApiException where from() can map them; otherwise the original
            // throwable is rethrown unchanged.
            throw ApiException.fromThrowable(t) ?: t
        }
    }

    fun hideProgress() {
        progressIndicator!!.hide()
    }
}
