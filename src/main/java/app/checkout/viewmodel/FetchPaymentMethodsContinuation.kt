/*
 * Loads the payment methods for the view model's item and publishes their types. A 401 triggers
 * one token refresh through the default client and a single retry. Any failure, including a
 * failure of the retry, ends in errorEvent.
 */
package app.checkout.viewmodel

import app.api.ApiClient
import app.cache.dao.UserSession
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.payment.PaymentType
import app.util.buildPaymentMethodsRequest
import app.util.isHttpStatusCode

internal suspend fun EmbeddedCheckoutViewModel.fetchPaymentMethods() {
    try {
        val paymentMethods = try {
            if (ApiClient.debugInstance == null) ApiClient.debugInstance = ApiClient(true, true)
            var api = ApiClient.debugInstance!!.apiService
            var itemId = item.information.itemId!!
            api.getItemPaymentMethods(
                itemId,
                buildPaymentMethodsRequest()
            )
        } catch (exception: Exception) {
            // On 401 the session tokens are refreshed once and the request is retried
            if (!exception.isHttpStatusCode(401)) throw exception
            // The refresh goes through defaultInstance, created on first use, while the item
            // request uses debugInstance.
            if (ApiClient.defaultInstance == null) ApiClient.defaultInstance = ApiClient(false, true)
            val refreshApi = ApiClient.defaultInstance!!.apiService
            val refreshToken = RefreshToken().setToken(UserSession.instance.refreshToken!!)
            val response = refreshApi.refreshToken(refreshToken)
            val result = response.body()
            // A refused or empty refresh rethrows the original 401, which the outer catch posts to
            // errorEvent.
            if (result == null || !response.isSuccessful) throw exception
            // The new token pair is saved before the retry, and a second failure is not retried.
            UserSession.instance.saveTokens(result.accessToken, result.refreshToken)
            if (ApiClient.debugInstance == null) ApiClient.debugInstance = ApiClient(true, true)
            val api = ApiClient.debugInstance!!.apiService
            api.getItemPaymentMethods(
                item.information.itemId!!,
                buildPaymentMethodsRequest()
            )
        }
        paymentMethodsResponse = paymentMethods
        val list = mutableListOf<PaymentType>()

        // Methods without a paymentType are skipped, so three methods with one null type give a
        // two-element list.
        paymentMethodsResponse?.paymentMethods?.forEach { it.paymentType?.apply { list.add(this) } }

        // An empty list leaves dataEvent unchanged, yet paymentMethodsFetchedEvent is still set.
        if (list.isNotEmpty()) dataEvent.value = list
        paymentMethodsFetchedEvent.value = true
    } catch (exception: Throwable) {
        errorEvent.value = exception
    }
}
