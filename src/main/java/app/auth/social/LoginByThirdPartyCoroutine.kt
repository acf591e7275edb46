/*
 * Logs a user in with a third-party access token through the default API client, created on first
 * use, and reports the result to the callback. When login() accepts the response, the provider
 * string picks the user type. Failures are converted as in email login, with two differences: a
 * failed-login error code, or a service status of 20, hands the access token back through
 * onMessage. All other errors send a string resource id to onStatusChanged.
 */
package app.auth.social

import android.util.Log
import app.access.LoginType
import app.api.ApiClient
import app.error.ApiException
import com.app.tgtg.R
import com.app.tgtg.model.remote.user.requests.LoginByThirdPartyRequest
import com.app.tgtg.model.remote.user.response.LoginResponse

suspend fun UserService.loginByThirdPartyCoroutine(
    request : LoginByThirdPartyRequest,
    callback: UserService.UserCallback
) {
    try {
        var restApi = ApiClient.defaultInstance

        if (restApi == null) {
            ApiClient.defaultInstance = ApiClient(false, true)
            restApi = ApiClient.defaultInstance
        }

        val response: LoginResponse = restApi!!.apiService.loginByThirdParty(request)

        val hasUserVouchers = response.startupData.userSettings?.hasAnyVouchers

        Log.d("UserService", "Has vouchers?: $hasUserVouchers ")

        if (login(response)) {
            // Only the exact string "FACEBOOK" maps to a Facebook user, so any other value,
            // "facebook" included, is reported as a Google user.
            val type = if (request.provider == "FACEBOOK") {
                LoginType.FACEBOOK_USER
            } else {
                LoginType.GOOGLE_USER
            }
            callback.onResponse(type)
        }
    } catch (e: Throwable) {
        val apiException = ApiException.fromThrowable(e) ?: e

        try {
            throw apiException
        } catch (exception: ApiException) {
            // A null error code fails this check and falls through to the busy-servers message.
            if (exception.code?.contains("FAILED_LOGIN") == true) {
                callback.onMessage(request.accessToken)
            } else {
                callback.onStatusChanged(R.string.generic_error_servers_are_busy)
            }
        } catch (exception: UserService.ServiceException) {
            if (20 == exception.statusCode) {
                callback.onMessage(request.accessToken)
            } else {
                val resId = exception.messageResId ?: R.string.generic_error_servers_are_busy
                callback.onStatusChanged(resId)
            }
        } catch (exception: Throwable) {
            // Unable to capture some kind of error type..
            Log.e("UserService", "login error", exception)
            callback.onStatusChanged(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later)
        }
    }
}
