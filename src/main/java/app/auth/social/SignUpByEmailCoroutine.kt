/*
 * Registers a user by email through the default API client, created on first use, and handles the
 * response as a login. When login() accepts it, onData receives the email user type. On failure,
 * onStart receives a string resource id: busy servers for API errors, the service's own id for
 * service errors, and a connection message otherwise.
 */
package app.auth.social

import app.access.LoginType
import app.api.ApiClient
import app.error.ApiException
import com.app.tgtg.R
import com.app.tgtg.model.remote.user.requests.SignUpByEmailRequest

suspend fun UserService.signUpByEmailCoroutine(
    request: SignUpByEmailRequest,
    callback: UserService.SettingsCallback
) {
    try {
        if (ApiClient.defaultInstance == null) {
            ApiClient.defaultInstance = ApiClient(false, true)
        }

        val restApi = ApiClient.defaultInstance

        val response = restApi!!.apiService.signUpByEmail(request)

        if (login(response)) {
            callback.onData(LoginType.EMAIL_USER)
        }
    } catch (e: Throwable) {
        val apiException = ApiException.fromThrowable(e) ?: e

        try {
            throw apiException
        } catch (exception: ApiException) {
            callback.onStart(R.string.generic_error_servers_are_busy)
        } catch (exception: UserService.ServiceException) {
            callback.onStart(exception.messageResId)
        } catch (exception: Throwable) {
            // Unable to capture some kind of error type..
            callback.onStart(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later)
        }
    }
}
