/*
 * Registers a user through a third-party provider using the default API client, created on first
 * use, and handles the response as a login. When login() accepts it, onData receives a Facebook
 * user type for the exact provider "FACEBOOK" and a Google type for any other value. Failures
 * reach onFinish as string resource ids: busy servers for API errors, the service's own id for
 * service errors, and a connection message otherwise.
 */
package app.auth.social

import app.access.LoginType
import app.api.ApiClient
import app.error.ApiException
import com.app.tgtg.R
import com.app.tgtg.model.remote.user.requests.SignUpByThirdPartyRequest

suspend fun UserService.signUpByThirdPartyCoroutine(
    request: SignUpByThirdPartyRequest,
    callback: UserService.SettingsCallback
) {
    try {
        if (ApiClient.defaultInstance == null) {
            ApiClient.defaultInstance = ApiClient(false, true)
        }
        val restApi = ApiClient.defaultInstance
        val response = restApi!!.apiService.signUpByThirdParty(request)

        if (login(response)) {
            val type = if (request.provider == "FACEBOOK") {
                LoginType.FACEBOOK_USER
            } else {
                LoginType.GOOGLE_USER
            }
            callback.onData(type)
        }
    } catch (e: Throwable) {
        val apiException = ApiException.fromThrowable(e) ?: e

        try {
            throw apiException
        } catch (exception: ApiException) {
            callback.onFinish(R.string.generic_error_servers_are_busy)
        } catch (exception: UserService.ServiceException) {
            callback.onFinish(exception.messageResId)
        } catch (exception: Throwable) {
            // Unable to capture some kind of error type..
            callback.onFinish(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later)
        }
    }
}
