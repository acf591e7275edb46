/*
 * Fetches the store filters for one voucher, with filterKey sent as the voucher id and the current
 * session's user id in the request body. The call goes through a shared logging ApiClient that is
 * created on first use. If that call fails with a 401, a second shared client with logging off
 * posts a refresh request. The new token pair is stored in UserSession and the filter call is
 * repeated. Any other failure rethrows the original exception.
 */
package app.paymentdetail.voucherdetail

import app.api.ApiClient
import app.cache.dao.UserSession
import app.util.isHttpStatusCode
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.voucher.request.VoucherFilterRequest
import app.ui.helpers.ViewStringHelpers
import com.app.tgtg.model.remote.voucher.response.VoucherFilterResponse

// Loads the voucher filter; on a 401 the tokens are refreshed once and the request is retried.
class VoucherDetailFilterCoroutine(val filterKey: String) {
    /**
     * Operator invoke lets callers run VoucherDetailFilterCoroutine(key)() from a coroutine; the
     * returned value is whichever branch of the try/catch expression completes.
     */
    suspend operator fun invoke(): VoucherFilterResponse {
        return try {
            // debugInstance is a static slot on ApiClient, so only the first caller across these
            // coroutines builds the client and later calls reuse it.
            if (ApiClient.debugInstance == null) {
                val isLoggingEnabled = true
                val isTokenEnabled = true
                val interceptors = null
                ApiClient.debugInstance = ApiClient(isLoggingEnabled, isTokenEnabled)
            }
            val apiClient = ApiClient.debugInstance!!
            val apiService = apiClient.apiService
            val request = UserSession.instance.userData.userId.let { userId ->
                VoucherFilterRequest(userId)
            }
            apiService.listVoucherStoreFilters(
                voucherId = filterKey,
                request = request
            )
        } catch (e: Exception) {
            // The retry sits inside the catch block, so an exception from the refresh or the
            // second call escapes uncaught and at most one refresh happens per call.
            if (e.isHttpStatusCode(401)) {
                if (ApiClient.defaultInstance == null) {
                    val isLoggingEnabled = false
                    val isTokenEnabled = true
                    val interceptors = null
                    ApiClient.defaultInstance = ApiClient(isLoggingEnabled, isTokenEnabled)
                }
                val apiClient = ApiClient.defaultInstance!!
                val apiService = apiClient.apiService
                val request = UserSession.instance.let { userSession ->
                    ViewStringHelpers.applyRefreshToken(userSession, RefreshToken())
                }
                val response = apiService.refreshToken(
                    refreshToken = request
                )
                val responseBody = response.body()
                // A failed refresh, or one with a null body, rethrows the original 401 exception
                // rather than a refresh error.
                if (responseBody != null && response.isSuccessful) {
                    UserSession.instance.saveTokens(
                        responseBody.accessToken,
                        responseBody.refreshToken
                    )
                    if (ApiClient.debugInstance == null) {
                        val isLoggingEnabled = true
                        val isTokenEnabled = true
                        val interceptors = null
                        ApiClient.debugInstance =
                            ApiClient(isLoggingEnabled, isTokenEnabled)
                    }
                    // The request is rebuilt from the session after the tokens are saved.
                    val apiClient = ApiClient.debugInstance!!
                    val apiService = apiClient.apiService
                    val request = UserSession.instance.userData.userId.let { userId ->
                        VoucherFilterRequest(userId)
                    }
                    apiService.listVoucherStoreFilters(
                        voucherId = filterKey,
                        request = request
                    )
                } else {
                    throw e
                }
            } else {
                throw e
            }
        }
    }
}
