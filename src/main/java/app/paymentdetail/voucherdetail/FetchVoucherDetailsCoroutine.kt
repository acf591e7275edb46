/*
 * Fetches a voucher's details for the current user and is the network step behind the voucher
 * detail screen. The request carries the user id from UserSession and goes through the debug
 * ApiClient, which is created on first use. On HTTP 401 the tokens are refreshed through the
 * default ApiClient and stored, and the request is repeated once. Any other error, a rejected
 * refresh or a failed retry propagates to the caller.
 */
package app.paymentdetail.voucherdetail

import app.api.ApiClient
import app.cache.dao.UserSession
import app.ui.helpers.ViewStringHelpers
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.voucher.request.VoucherDetailRequest
import java.net.HttpURLConnection
import app.util.isHttpStatusCode

suspend fun fetchVoucherDetailsCoroutine(voucherId: String) = try {

    if (ApiClient.debugInstance == null) {
        ApiClient.debugInstance = ApiClient(true, true)
    }
    ApiClient.debugInstance!!.apiService.getVoucher(
        voucherId, VoucherDetailRequest(UserSession.getInstance().userData.userId)
    )

} catch (exception: Exception) {
    when {
        exception.isHttpStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED) -> {
            if (ApiClient.defaultInstance == null) {
                ApiClient.defaultInstance = ApiClient(false, true)
            }
            val newUserSession = ViewStringHelpers.applyRefreshToken(UserSession.instance, RefreshToken())
// refreshes the tokens and retries the request once
            val refreshRespone = ApiClient.defaultInstance!!.apiService.refreshToken(newUserSession)

            // When the refresh is rejected or has no body, the original 401 exception is rethrown.
            if (refreshRespone.body() != null && refreshRespone.isSuccessful()) {
                val refreshResults = refreshRespone.body() as RefreshTokenResult
                val newUserSession2 = UserSession.getInstance()
                newUserSession2.saveTokens(
                    refreshResults.accessToken, refreshResults.refreshToken
                )
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true)
                }
                // The retry reads the user id from the session again, after saveTokens has stored
                // the new tokens.
                ApiClient.debugInstance!!.apiService.getVoucher(
                    voucherId, VoucherDetailRequest(newUserSession2.userData.userId)
                )

            } else {
                throw exception

            }
        }
        else -> {
            throw exception

        }
    }
}
