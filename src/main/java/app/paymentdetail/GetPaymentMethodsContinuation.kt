/*
 * Loads the payment methods for a PaymentDetailViewModel and publishes them to
 * paymentMethodsLiveData. The request goes through the debug ApiClient, which is created on first
 * use. If the call fails with HTTP 401, the stored refresh token is exchanged through the default
 * ApiClient, the new tokens are saved in UserSession, and the request is repeated once. Any other
 * failure, a rejected refresh or a failed retry ends in the outer catch, and the LiveData keeps
 * its previous value.
 */
package app.paymentdetail

import app.api.ApiClient
import app.cache.dao.UserSession
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.payment.request.PaymentMethodsRequest
import java.net.HttpURLConnection
import app.util.isHttpStatusCode

suspend fun PaymentDetailViewModel.getPaymentMethodsContinuation(request: PaymentMethodsRequest) {
    try {
// Γεμίζουμε το paymentMethodsLiveData με τα απαντημένα δεδομένα
        val reponse = try {
            // The shared debug client is created only when absent and is reused afterwards, and
            // the same check runs again before the retry.
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true)
            }
            ApiClient.debugInstance!!.apiService.listPaymentMethods(request)

        } catch (exception: Exception) {
            when {
                exception.isHttpStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED) -> {
                    if (ApiClient.defaultInstance == null) {
                        ApiClient.defaultInstance = ApiClient(false, true)
                    }
                    val newUserSession = RefreshToken().setToken(
                        UserSession.instance.refreshToken!!
                    )
// refreshes the tokens and retries the request once
                    val refreshRespone =
                        ApiClient.defaultInstance!!.apiService.refreshToken(newUserSession)

                    // The refresh counts only when the body is present and the status is
                    // successful. Otherwise the original 401 exception is rethrown, not anything
                    // from the refresh call.
                    if (refreshRespone.body() != null && refreshRespone.isSuccessful()) {
                        val refreshResults = refreshRespone.body() as RefreshTokenResult
                        val newUserSession2 = UserSession.getInstance()
                        newUserSession2.saveTokens(
                            refreshResults.accessToken, refreshResults.refreshToken
                        )
                        if (ApiClient.debugInstance == null) {
                            ApiClient.debugInstance = ApiClient(true, true)
                        }
                        ApiClient.debugInstance!!.apiService.listPaymentMethods(request)

                    } else {
                        throw exception

                    }
                }

                else -> throw exception

            }
        }

        // A null paymentMethods list leaves the LiveData untouched. Setting value directly
        // requires the caller to be on the main thread.
        reponse.paymentMethods?.let {
            paymentMethodsLiveData.value = it
        }

    } catch (e: Exception) {
        // errors are ignored
    }
}
