package app.paymentdetail

import app.api.ApiClient
import app.cache.dao.UserSession
import app.util.CommonHelpers
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.payment.request.PaymentMethodsRequest
import java.net.HttpURLConnection

/**
 * Fills paymentMethodsLiveData from the API. The live data is set directly, so this must run on
 * the main thread. Any failure leaves the previous value in place, including a missing refresh
 * token or a failed retry.
 */
suspend fun PaymentDetailViewModel.getPaymentMethodsContinuation(request: PaymentMethodsRequest) {
    try {
// Γεμίζουμε το paymentMethodsLiveData με τα απαντημένα δεδομένα
        val reponse = try {
            // The debug client is created on first use and reused after that.
            if (ApiClient.debug == null) {
                ApiClient.debug = ApiClient(true, true)
            }
            ApiClient.debug!!.apiService.listPaymentMethods(request)

        } catch (exception: Exception) {
            when {
                // Only an HTTP 401 takes the refresh path; every other error is rethrown.
                CommonHelpers.isHttpStatusCode(exception, HttpURLConnection.HTTP_UNAUTHORIZED) -> {
                    if (ApiClient.default == null) {
                        ApiClient.default = ApiClient(false, true)
                    }
                    val newUserSession = RefreshToken().setToken(
                        UserSession.getInstance().getRefreshToken()!!
                    )
// refreshes the tokens and retries the request once
                    val refreshRespone =
                        ApiClient.default!!.apiService.refreshToken(newUserSession)

                    // A retry needs both a body and a success status. Otherwise the original 401
                    // is rethrown, not the refresh result.
                    if (refreshRespone.body() != null && refreshRespone.isSuccessful()) {
                        val refreshResults = refreshRespone.body() as RefreshTokenResult
                        val newUserSession2 = UserSession.getInstance()
                        newUserSession2.saveTokens(
                            refreshResults.accessToken, refreshResults.refreshToken
                        )
                        if (ApiClient.debug == null) {
                            ApiClient.debug = ApiClient(true, true)
                        }
                        ApiClient.debug!!.apiService.listPaymentMethods(request)

                    } else {
                        throw exception

                    }
                }

                else -> throw exception

            }
        }

        // A null list leaves the live data unchanged.
        reponse.paymentMethods?.let {
            paymentMethodsLiveData.value = it
        }

    } catch (e: Exception) {
        // errors are ignored
    }
}
