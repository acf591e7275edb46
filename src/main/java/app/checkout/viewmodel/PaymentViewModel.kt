package app.checkout.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiClient
import app.nav.SingleEventLiveData
import app.util2.KeyStoreHelper
import com.adyen.checkout.base.ActionComponentData
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.base.model.paymentmethods.StoredPaymentMethod
import com.adyen.checkout.base.model.payments.response.Action
import com.adyen.checkout.base.model.payments.response.RedirectAction
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.order.AdditionalAuthRequest
import com.app.tgtg.model.remote.order.Authorization
import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.order.request.CreatePaymentRequest
import com.app.tgtg.model.remote.order.response.PaymentResponse
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.payment.response.BiometricsResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Runs one payment of the checkout's order: the payment sheet hands the chosen method to one of
 * the method events, the authorization goes to the server, and its answer is routed to an action
 * (redirect, third party, 3-D Secure), to polling, to the result or to the failure event.
 * Every supplier here builds a new instance on each invoke, so two calls never share one
 * SingleEventLiveData.
 */
@Suppress("UNCHECKED_CAST")
internal class PaymentViewModel(application: Application, private val returnUrl: String) :
    AndroidViewModel(application) {
    val errorEvent by lazy { ErrorLiveDataSupplier() as SingleEventLiveData<Throwable> }
    val loadingEvent by lazy { LoadingLiveDataSupplier() as SingleEventLiveData<Boolean> }
    /** The provider payload of methods that need no form (PayPal, Sofort, Vipps, Twint, BCMC mobile). */
    val paymentPayload by lazy { TokenLiveDataSupplier() as SingleEventLiveData<String> }
    val paymentString by lazy { OrderLiveDataSupplier.FIRST() as SingleEventLiveData<String> }
    val paymentFailed by lazy { OrderLiveDataSupplier.SECOND() as SingleEventLiveData<String> }
    val dismissEvent by lazy { OrderLiveDataSupplier.THIRD() as SingleEventLiveData<Boolean> }
    val readyEvent by lazy { OrderLiveDataSupplier.FOURTH() as SingleEventLiveData<Boolean> }
    /** The order id of a completed payment. */
    val paymentResult by lazy { ResultLiveDataSupplier() as SingleEventLiveData<String> }
    val redirectAction by lazy { ListLiveDataSupplier.FIRST() as SingleEventLiveData<RedirectAction> }
    val thirdPartyAction by lazy { ListLiveDataSupplier.SECOND() as SingleEventLiveData<Action> }
    val threeDSAction by lazy { ListLiveDataSupplier.THIRD() as SingleEventLiveData<Action> }
    val voucherPaymentMethod by lazy { PaymentLiveDataSupplier() as SingleEventLiveData<PaymentMethods> }
    val cardPaymentMethod by lazy { CardLiveDataSupplier.FIRST() as SingleEventLiveData<PaymentMethod> }
    val storedCardPaymentMethod by lazy { CardLiveDataSupplier.SECOND() as SingleEventLiveData<StoredPaymentMethod> }
    val biometricPaymentMethod by lazy { CardLiveDataSupplier.THIRD() as SingleEventLiveData<PaymentMethods> }
    val idealPaymentMethod by lazy { ItemLiveDataSupplier.FIRST() as SingleEventLiveData<PaymentMethod> }
    val bcmcPaymentMethod by lazy { ItemLiveDataSupplier.SECOND() as SingleEventLiveData<PaymentMethod> }
    val storedBcmcPaymentMethod by lazy { ItemLiveDataSupplier.THIRD() as SingleEventLiveData<PaymentMethods> }
    val googlePayPaymentMethod by lazy { ItemLiveDataSupplier.FOURTH() as SingleEventLiveData<PaymentMethod> }

    val database: LocalDatabase by lazy { LocalDatabase.getInstance(getApplication()) }

    /** The payment created by the last authorization; null until the server answered one. */
    var paymentId: String? = null
    /** Set while a third-party payment is polled, so a recreated sheet polls again. */
    var resumePolling: Boolean = false
    var pollingJob: Job? = null
    private var orderId: String = ""
    private var paymentMethod: PaymentMethods? = null

    val keyStoreHelper: KeyStoreHelper get() = CheckoutStateSupplier()

    /** The payment whose additional details are awaited: the current one. */
    val pendingId: String? get() = paymentId

    /** The payment's time limit is kept by its polling, so this is the polling job. */
    val timeoutJob: Job? get() = pollingJob

    /** Whether the chosen method is stored with this payment (its authorization asked to save it). */
    var storeEnabled: Boolean = false
        private set

    /**
     * The card the backend saved with this payment, asked once the payment saved one; cleared when the user
     * declines paying it with biometrics.
     */
    @JvmField
    var biometricsResponse: BiometricsResponse? = null

    /** The protected secret of a payment that saved its card: the sheet then offers biometrics for that card. */
    val biometricsOffer by lazy { SingleEventLiveData<String>() }

    fun clearBiometrics() {
        biometricsResponse = null
    }

    /** A payment exists on the server and its state is still being polled. */
    fun isPaymentInProgress(): Boolean = paymentId != null && pollingJob?.isActive == true

    /**
     * Sends the authorization of the order's payment with the chosen method, then routes the
     * server's answer.
     */
    fun authorizePayment(payload: AuthorizationPayload, paymentMethod: PaymentMethods, orderId: String) {
        this.orderId = orderId
        this.paymentMethod = paymentMethod
        storeEnabled = payload.storePaymentCard || paymentMethod.saveCard
        viewModelScope.launch {
            try {
                val authorization = Authorization(
                    paymentProvider = paymentMethod.paymentProvider ?: "ADYEN",
                    returnUrl = returnUrl,
                    authorizationPayload = payload
                )
                val response = ApiClient.debugInstance!!.apiService.payOrder(orderId, CreatePaymentRequest(authorization))
                handlePaymentResponse(response)
            } catch (e: Throwable) {
                errorEvent.value = e
            }
        }
    }

    /**
     * Hands the result of a redirect or 3-D Secure action to the server as additional
     * authorization of the current payment.
     */
    fun submitActionDetails(actionComponentData: ActionComponentData) {
        val id = paymentId ?: return
        val payload = AuthorizationPayload(
            paymentType = paymentMethod?.paymentType?.name,
            payloadType = "adyenAdditionalAuthorizationPayload",
            detailsPayload = actionComponentData.details?.toString(),
            paymentDataPayload = actionComponentData.paymentData
        )
        submitDetails(id, paymentMethod?.paymentProvider ?: "ADYEN", payload)
    }

    /**
     * Sends additional authorization details (pid: the payment, types: its provider) and routes
     * the server's answer.
     */
    fun submitDetails(pid: String, types: String, auth: AuthorizationPayload) {
        viewModelScope.launch {
            try {
                val response = ApiClient.debugInstance!!.apiService.addPaymentAuthorization(
                    pid, AdditionalAuthRequest(types, auth)
                )
                handlePaymentResponse(response)
            } catch (e: Throwable) {
                errorEvent.value = e
            }
        }
    }

    /**
     * Asks for the payment's state every two seconds until it is final; after ten minutes
     * without a final state the sheet is dismissed with an error.
     */
    fun pollPaymentStatus(paymentId: String, orderId: String) {
        this.orderId = orderId
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            val start = System.currentTimeMillis()
            try {
                while (true) {
                    val response = ApiClient.debugInstance!!.apiService.getPayment(paymentId)
                    when (response.state?.name) {
                        "AUTHORIZED", "CAPTURED", "ACTIVE" -> {
                            resumePolling = false
                            paymentResult.value = orderId
                            return@launch
                        }
                        "CANCELLED", "REFUNDED_OR_CANCELLED", "FAILED" -> {
                            resumePolling = false
                            paymentFailed.value = response.failureReason ?: ""
                            return@launch
                        }
                    }
                    if (System.currentTimeMillis() - start > TimeUnit.MINUTES.toMillis(10)) {
                        resumePolling = false
                        dismissEvent.value = true
                        return@launch
                    }
                    delay(2000)
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                errorEvent.value = e
            }
        }
    }

    /**
     * A stored card whose protected secret cannot be opened is paid with its card form instead.
     */
    fun handleError(paymentMethod: PaymentMethods) {
        storedCardPaymentMethod.value = StoredPaymentMethod.SERIALIZER.deserialize(JSONObject(paymentMethod.adyenPayload!!))
    }

    private fun handlePaymentResponse(response: PaymentResponse) {
        paymentId = response.paymentId ?: paymentId
        val state = response.state?.name
        when {
            response.failureReason != null || state == "CANCELLED" || state == "FAILED" ->
                paymentFailed.value = response.failureReason ?: ""
            state == "AUTHORIZED" || state == "CAPTURED" ->
                if (response.secret != null) offerBiometrics(response.secret) else paymentResult.value = orderId
            response.payload != null -> routeAction(Action.SERIALIZER.deserialize(JSONObject(response.payload)))
            paymentId != null -> paymentString.value = paymentId
            else -> paymentFailed.value = ""
        }
    }

    /**
     * A paid payment that saved its card: the backend names the saved card, then the sheet offers biometrics for it;
     * without that answer the payment just completes.
     */
    private fun offerBiometrics(secret: String) {
        viewModelScope.launch {
            try {
                biometricsResponse = ApiClient.debugInstance!!.apiService.getBiometrics(paymentId!!)
                biometricsOffer.value = secret
            } catch (e: Throwable) {
                paymentResult.value = orderId
            }
        }
    }

    /**
     * 3-D Secure 2 steps go to the 3DS2 component; a card's 3-D Secure 1 redirect stays in the
     * sheet; any other action is a third party that completes the payment outside the app.
     */
    private fun routeAction(action: Action) {
        val type = paymentMethod?.paymentType
        when {
            action.type?.startsWith("threeDS2") == true -> threeDSAction.value = action
            action is RedirectAction && (type == PaymentType.CREDITCARD || type == PaymentType.BCMCCARD) ->
                redirectAction.value = action
            else -> thirdPartyAction.value = action
        }
    }

    internal object ErrorLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal object LoadingLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal object TokenLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        override fun invoke() = SingleEventLiveData<Any?>()
    }

    /**
     * The constants differ only by identity; each one's invoke returns a fresh
     * SingleEventLiveData, as do the other enums below.
     */
    internal enum class OrderLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        FIRST,
        SECOND,
        THIRD,
        FOURTH;

        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal object ResultLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal enum class ListLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        FIRST,
        SECOND,
        THIRD;

        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal object PaymentLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        override fun invoke() = SingleEventLiveData<Any?>()
    }

    /**
     * Returns a new KeyStoreHelper on every call, not a shared one.
     */
    internal object CheckoutStateSupplier : () -> KeyStoreHelper {
        override fun invoke() = KeyStoreHelper()
    }

    internal enum class CardLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        FIRST,
        SECOND,
        THIRD;

        override fun invoke() = SingleEventLiveData<Any?>()
    }

    internal enum class ItemLiveDataSupplier : () -> SingleEventLiveData<Any?> {
        FIRST,
        SECOND,
        THIRD,
        FOURTH;

        override fun invoke() = SingleEventLiveData<Any?>()
    }
}
