/*
 * Logs a user in by email through the default API client, creating that client on first use, and
 * reports the result to the callback. When login() accepts the response, the callback gets the
 * email user type; when it returns false, the callback is not called at all. Errors become string
 * resource ids: busy servers for API errors, the service's own id for service errors, and a
 * connection message for anything else.
 */
package app.auth.social

import android.util.Log
import app.access.LoginType
import app.api.ApiClient
import app.error.ApiException
import com.app.tgtg.R
import com.app.tgtg.model.remote.user.requests.LoginByEmailRequest
import com.app.tgtg.model.remote.user.response.LoginResponse

suspend fun UserService.loginByEmailCoroutine(
    request: LoginByEmailRequest,
    callback: UserService.UserCallback
) {
    try {
        var restApi = ApiClient.defaultInstance

        if (restApi == null) {
            ApiClient.defaultInstance = ApiClient(false, true)
            restApi = ApiClient.defaultInstance
        }

        val response: LoginResponse = restApi!!.apiService.loginByEmail(request)

        if (login(response)) {
            callback.onResponse(LoginType.EMAIL_USER)
        }
    } catch (e: Throwable) {
        // When conversion yields null, the original throwable is kept, so rethrowing it lets the
        // typed catch clauses below sort it.
        val apiException = ApiException.fromThrowable(e) ?: e

        try {
            throw apiException
        } catch (exception: ApiException) {
            callback.onError(R.string.generic_error_servers_are_busy)
        } catch (exception: UserService.ServiceException) {
            callback.onError(exception.messageResId)
        } catch (exception: Throwable) {
            // Unable to capture some kind of error type..
            Log.e("UserService", "login error", exception)
            callback.onError(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later)
        }
    }
}
