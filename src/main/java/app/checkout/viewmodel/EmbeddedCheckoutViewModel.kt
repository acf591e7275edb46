/*
 * Runs an embedded checkout for one item: it creates an order for the chosen quantity, polls the
 * order's status until it ends, waits or times out, cancels it, and fetches and caches price
 * calculations for each quantity. All four server calls share one recovery path. On HTTP 401 the
 * token is refreshed through the default client, the new tokens are saved, and the call is retried
 * once; any other failure is rethrown. Results reach the UI through single-event LiveData, and
 * failures go to errorEvent. item must be set before ordering, pricing or stock tracking, and
 * createOrder fills orderId, which cancelOrder then uses.
 */
package app.checkout.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.api.ApiClient
import app.cache.dao.UserSession
import app.nav.SingleEventLiveData
import app.util2.DisplayFormatter
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.requests.GetPriceCalculationsRequest
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.order.CancelOrderErrorState
import com.app.tgtg.model.remote.order.OrderInfo
import com.app.tgtg.model.remote.order.request.CancelOrderRequest
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import com.app.tgtg.model.remote.order.response.CreateOrderResponse
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.payment.PriceCalculation
import com.app.tgtg.model.remote.payment.Price
import com.app.tgtg.model.remote.payment.response.PaymentMethodsReponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit
import app.util.isHttpStatusCode

class EmbeddedCheckoutViewModel : ViewModel() {

    /** The checkout step on screen, as the sheet last reported it. */
    var currentStep = 0
        private set

    fun updateCurrentStep(step: Int) {
        currentStep = step
    }

    val paymentMethodsFetchedEvent by lazy { SingleEventLiveData<Boolean>() }

    val lowStockEvent by lazy { SingleEventLiveData<Boolean>() }

    val dataEvent by lazy { SingleEventLiveData<List<PaymentType>>() }

    /**
     * Posts the state from the cancel response, which may be null.
     */
    val cancelOrderEvent by lazy { SingleEventLiveData<CancelOrderErrorState?>() }

    val errorEvent by lazy { SingleEventLiveData<Throwable>() }

    /**
     * Private backing field for orderStateEvent, so that only this class posts order states.
     */
    private val createOrderStateEvent by lazy { SingleEventLiveData<CreateOrderResponse.CreateOrderState>() }

    val timeoutEvent by lazy { SingleEventLiveData<Boolean>() }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and
     * createOrder, the pricing calls and the stock helpers all read it.
     */
    lateinit var item: Item

    var quantity = 1
    var ready: Boolean = true
    /**
     * Cache of prices by quantity; null means nothing is loaded yet. Whether it is non-null is
     * also sent as a flag in each price request.
     */
    var priceCalculations: List<PriceCalculation>? = null
    /**
     * Becomes true after the first cache miss in findPriceCalculation, even if that fetch failed;
     * until then formatPriceIncludingTaxes returns an empty string.
     */
    var priceCalculated = false
    /**
     * Makes the checkout stock event fire at most once per ViewModel instance.
     */
    private var stockWarningShown = false
    var isDonation: Boolean = false


    /**
     * Set when createOrder gets an order back and cleared after a cancel succeeds.
     */
    var orderId: String? = null

    var paymentMethodsResponse: PaymentMethodsReponse? = null

    var selectedPaymentMethod: PaymentMethods? = null

    fun cancelOrder() {
        // With no order id there is nothing to cancel, so no event is posted.
        if (orderId.isNullOrEmpty()) return

        viewModelScope.launch {
            try {
                try {
                    ApiClient.debugInstance!!.apiService.cancelOrder(orderId!!, CancelOrderRequest())
                } catch (e: Exception) {
                    // On 401 the access token is refreshed once and the call is retried
                    if (e.isHttpStatusCode(401)) {
                        // A missing stored refresh token throws here; the outer catch turns that
                        // into an errorEvent.
                        val refreshTokenResponse = ApiClient.defaultInstance!!.apiService.refreshToken(
                            RefreshToken().setToken(UserSession.getInstance().refreshToken!!)
                        )
                        if (refreshTokenResponse.body() != null && refreshTokenResponse.isSuccessful) {
                            UserSession.getInstance().saveTokens(
                                refreshTokenResponse.body()!!.accessToken,
                                refreshTokenResponse.body()!!.refreshToken
                            )
                            ApiClient.debugInstance!!.apiService.cancelOrder(orderId!!, CancelOrderRequest())
                        } else {
                            // A failed refresh rethrows the original 401, so observers see the
                            // first error and not the refresh result.
                            throw e
                        }
                    } else {
                        throw e
                    }
                }.also { response ->
                    cancelOrderEvent.postValue(response.state)
                    // Cleared only after a successful response, so a failed cancel keeps the id
                    // for another try.
                    orderId = null
                }
            } catch (e: Exception) {
                errorEvent.postValue(e)

            }
        }
    }

    /* *
     * This function creates the order with given or default quantity. It also handles the failures
     * with retry enabled. Creates the related events for observing from the UI.
     *
     * @param showClaimDialogAsFailure Show claim dialog as failure or not
     * @return A [Job] that can be used to cancel this [Coroutine]
     */
    fun createOrder(showClaimDialogAsFailure: Boolean) = viewModelScope.launch {
        // Returns the launched Job, which also covers polling because pollCreateOrder suspends
        // inside this coroutine.
        try {
            try {
                // A null item id throws here and lands in the Throwable catch below.
                ApiClient.debugInstance!!.apiService.createOrder(item.information.itemId!!, CreateOrderRequest(quantity))
            } catch (error: Exception) {
                if (error.isHttpStatusCode(401)) {
                    val refreshTokenResponse = ApiClient.defaultInstance!!.apiService.refreshToken(
                        RefreshToken().setToken(UserSession.getInstance().refreshToken!!)
                    )
                    if (refreshTokenResponse.body() != null && refreshTokenResponse.isSuccessful) {
                        UserSession.getInstance().saveTokens(
                            refreshTokenResponse.body()!!.accessToken,
                            refreshTokenResponse.body()!!.refreshToken
                        )
                        ApiClient.debugInstance!!.apiService.createOrder(item.information.itemId!!, CreateOrderRequest(quantity))

                    } else {
                        throw error

                    }
                } else {
                    throw error
                }
            }.also { response ->
                when (response.state) {
                    CreateOrderResponse.CreateOrderState.SUCCESS -> {
                        if (response.order != null) {
                            // orderId is stored before polling starts, so cancelOrder can act on
                            // the order while polling is still running.
                            orderId = response.order?.orderId
                            pollCreateOrder(showClaimDialogAsFailure, orderId!!)
                        } else {
                            // A SUCCESS state with no order body is reported as a plain state, and
                            // polling does not start.
                            createOrderStateEvent.postValue(response.state)
                        }
                    }
                    else -> {
                        createOrderStateEvent.postValue(response.state)

                    }
                }
            }
        } catch (t: Throwable) {
            // Setting value directly works because viewModelScope runs on the main dispatcher.
            errorEvent.value = t

        }
    }

    suspend fun pollCreateOrder(showClaimDialogAsFailure: Boolean, orderId: String) {
        // The first poll runs at once. Trace for later non-final polls: the wait grows 1000, 2000,
        // 3000, 4000, 5000 ms, then stays at 5000 because 5000 fails the <= 4000 check.
        var delayTime = 0L
        val startTime = System.currentTimeMillis()
        // Polling stops with a timeoutEvent once 30 minutes have passed since the first poll.
        val pollTimeout = TimeUnit.MINUTES.toMillis(30)

        try {
            while (true) {
                delay(delayTime)

                val orderInfo = try {
                    ApiClient.debugInstance!!.apiService.getOrderStatus(orderId)
                } catch (e: Exception) {
                    if (e.isHttpStatusCode(401)) {
                        val refreshTokenResponse = ApiClient.defaultInstance!!.apiService.refreshToken(
                            RefreshToken().setToken(UserSession.getInstance().refreshToken!!)
                        )
                        if (refreshTokenResponse.body() != null && refreshTokenResponse.isSuccessful) {
                            UserSession.getInstance().saveTokens(
                                refreshTokenResponse.body()!!.accessToken,
                                refreshTokenResponse.body()!!.refreshToken
                            )
                            ApiClient.debugInstance!!.apiService.getOrderStatus(orderId)
                        } else {
                            throw e
                        }
                    } else {
                        throw e
                    }
                }

                // Only WAITING and the timeout post an event; the final states listed below end
                // polling without notifying anyone.
                when (orderInfo.state) {
                    OrderInfo.OrderInfoState.WAITING -> {
                        // Posts the caller's flag, so the UI can decide whether to show the
                        // waiting result as a failure.
                        lowStockEvent.postValue(showClaimDialogAsFailure)
                        break
                    }

                    OrderInfo.OrderInfoState.DISPATCHED,
                    OrderInfo.OrderInfoState.CANCELED,
                    OrderInfo.OrderInfoState.CANCELED_PAYMENT_FAILED,
                    OrderInfo.OrderInfoState.CANCELED_SOUT,
                    OrderInfo.OrderInfoState.EXPIRED -> return

                    else -> {
                        val currentTime = System.currentTimeMillis()
                        // Elapsed time is checked only after a non-final response, so one more
                        // poll can begin just before the limit.
                        if (currentTime - startTime > pollTimeout) {
                            timeoutEvent.postValue(true)
                            break
                        }
                        // Wait one second longer on each poll, up to five seconds
                        if (delayTime <= 4000) delayTime += 1000
                    }
                }
            }
        } catch (t: Throwable) {
            // A failure on any poll, including a failed token refresh, ends polling.
            errorEvent.value = t
        }
    }

    fun selectPaymentMethod(selectedPaymentMethod: PaymentMethods) {
        this.selectedPaymentMethod = selectedPaymentMethod
    }

    /**
     * Builds a new list on each read, and an empty one when no response or no methods have been
     * loaded.
     */
    val paymentMethodList: List<PaymentMethods>
        get() {
            return paymentMethodsResponse?.paymentMethods?.toList() ?: listOf()
        }

    fun trackAvailableStock(quantity: Int) {
        // Fires only for a quantity of 1, and only on the first such call.
        if (quantity == 1 && !stockWarningShown) {
            // Has_Purchase_Limit is true for any nonzero userPurchaseLimit.
            EventTrackingManager.instance.trackEvent(
                AnalyticsEvent.SCREEN_CHECKOUT,
                mapOf(
                    "Available_Stock" to getAvailableStock(),
                    "Has_Purchase_Limit" to (item.userPurchaseLimit != 0)
                )
            )
            stockWarningShown = true
        }
    }

    val orderStateEvent: SingleEventLiveData<CreateOrderResponse.CreateOrderState> get() = createOrderStateEvent

    fun getAvailableStock(): Int {
        return item.itemsAvailable
    }

    /**
     * Same value as getAvailableStock: the item's available count is the largest quantity that can
     * be chosen.
     */
    val maxQuantity: Int get() = this.item.itemsAvailable

    val userPurchaseLimit: Int get() = this.item.userPurchaseLimit

    /**
     * Returns an empty string while no order exists or after a successful cancel.
     */
    fun getOrderIdOrEmpty(): String {
        return orderId ?: ""
    }

    /**
     * False when the store is null.
     */
    fun isWeCare() = item.store?.weCare == true

    fun getItemTypeLabel(): String =
        if (isDonation) "donation"
        else ""

    /**
     * Returns null on any failure, including a null user id, a failed refresh or a second 401. A
     * null body also gives null.
     */
    suspend fun fetchPriceCalculations(): List<PriceCalculation>? =
        try {
            try {
                ApiClient.debugInstance!!.apiService.getPriceCalculations(item.information.itemId!!, GetPriceCalculationsRequest(priceCalculations != null, UserSession.instance.userData.userId!!)).body()
            } catch (e: Exception) {
                if (e.isHttpStatusCode(401)) {
                    val refreshTokenResponse = ApiClient.defaultInstance!!.apiService.refreshToken(
                        RefreshToken().setToken(UserSession.getInstance().refreshToken!!)
                    )
                    if (refreshTokenResponse.body() != null && refreshTokenResponse.isSuccessful) {
                        UserSession.getInstance().saveTokens(
                            refreshTokenResponse.body()!!.accessToken,
                            refreshTokenResponse.body()!!.refreshToken
                        )
                        ApiClient.debugInstance!!.apiService.getPriceCalculations(item.information.itemId!!, GetPriceCalculationsRequest(priceCalculations != null, UserSession.instance.userData.userId!!)).body()
                    } else {
                        throw e
                    }
                } else {
                    throw e
                }
            }
        } catch (e: Exception) {
            null
        }
    /**
     * On a cache hit no network call is made. On a miss the whole list is fetched again and
     * replaces the cache. For example, if the cache holds quantities 1 and 2 and quantity 3 is
     * asked for, a new fetch runs, and a failed fetch leaves the cache null.
     */
    fun findPriceCalculation(quantity: Int): PriceCalculation? {
        priceCalculations?.firstOrNull { it.quantity == quantity }?.let {
            return it
        }
        // Not cached yet: load the calculations on the IO dispatcher and wait for them
        runBlocking {
            // runBlocking holds the calling thread until the IO fetch finishes.
            priceCalculations = async(Dispatchers.IO) { fetchPriceCalculations() }.await()
        }
        priceCalculated = true
        return priceCalculations?.firstOrNull { it.quantity == quantity }
    }
    /** Sets the price (amount in minor units, currency) that the chosen quantity is paid with. */
    fun updateAmount(amount: Int, currency: String?) {
        // Keeps the earlier price's decimals, or 0 if there was none, and sets the given currency
        // and amount. If no calculation exists for the current quantity, nothing changes, and the
        // lookup may fetch first.
        findPriceCalculation(quantity)?.let { it.priceIncludingTaxes = Price(currency, it.priceIncludingTaxes?.decimals ?: 0, amount) }
    }

    fun formatPriceIncludingTaxes(quantity: Int): String {
       // Before any fetch this returns an empty string without a network call. After that, a
       // quantity missing from the cache triggers a new blocking fetch.
       return if (priceCalculated) {
           DisplayFormatter.formatPrice(findPriceCalculation(quantity)?.priceIncludingTaxes)
        } else {
            ""
        }
    }

}
