/*
 * Sends the order-confirmation email for a receipt. If the server answers 401, it refreshes the
 * session tokens once and retries. Failures never escape; they are shown as an error toast on the
 * given activity.
 */
package app.postpurchase.email

import android.app.Activity
import app.api.ApiClient
import app.cache.dao.UserSession
import app.util.isHttpStatusCode
import app.util2.ItemViewUtils.showErrorToast
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.order.request.OrderConfirmedEmailRequest

class EmailPromptModel(private val activity: Activity) : EmailPromptModelContract {

    suspend fun updateUser(email: String, receiptId: String) {
        try {
            try {
                // The shared debug client is created lazily and reused by later calls.
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true)
                }
                ApiClient.debugInstance!!.apiService.sendOrderConfirmedEmail(receiptId, OrderConfirmedEmailRequest(email))
            } catch (e: Exception) {
                // On 401 the tokens are refreshed and the email is sent once more
                if (e.isHttpStatusCode(401)) {
                    if (ApiClient.defaultInstance == null) {
                        ApiClient.defaultInstance = ApiClient(false, true)
                    }
                    // If no refresh token is stored, the non-null assertion throws here, and that
                    // also ends in the toast.
                    val result = ApiClient.defaultInstance!!.apiService.refreshToken(RefreshToken().setToken(UserSession.getInstance().refreshToken!!))
                    if (result.isSuccessful && result.body() != null) {
                        UserSession.getInstance().saveTokens(result.body()!!.accessToken, result.body()!!.refreshToken)
                        if (ApiClient.debugInstance == null) {
                            ApiClient.debugInstance = ApiClient(true, true)
                        }
                        ApiClient.debugInstance!!.apiService.sendOrderConfirmedEmail(receiptId, OrderConfirmedEmailRequest(email))
                    } else {
                        // When the refresh fails or has no body, the original 401 is rethrown so
                        // that it is the error shown.
                        throw e
                    }
                } else {
                    throw e
                }
            }
        } catch(t : Throwable){
            showErrorToast(activity,t)
        }
    }
}
