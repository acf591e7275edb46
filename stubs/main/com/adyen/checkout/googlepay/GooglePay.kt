// Stand-in for Adyen Checkout 3.x googlepay with play-services-wallet (billing, not served here):
// GooglePayConfiguration, GooglePayComponent and GooglePayComponentState. It never pays: Google Pay is reported
// unavailable, its screen cannot be started, and a returned result gives an invalid state.
package com.adyen.checkout.googlepay

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.adyen.checkout.base.ComponentAvailableCallback
import com.adyen.checkout.base.PaymentComponentData
import com.adyen.checkout.base.PaymentComponentState
import com.adyen.checkout.base.component.BasePaymentComponent
import com.adyen.checkout.base.component.Configuration
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.base.model.payments.Amount
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.adyen.checkout.core.api.Environment

class GooglePayConfiguration private constructor(
    environment: Environment,
    val merchantAccount: String,
    val googlePayEnvironment: Int,
    val amount: Amount
) : Configuration(environment, null) {
    class Builder(private val context: Context, private val merchantAccount: String) {
        private var environment: Environment = Environment.TEST
        private var googlePayEnvironment: Int = 3
        private var amount: Amount = Amount()

        fun setEnvironment(environment: Environment) = apply { this.environment = environment }
        fun setGooglePayEnvironment(googlePayEnvironment: Int) = apply { this.googlePayEnvironment = googlePayEnvironment }
        fun setAmount(amount: Amount) = apply { this.amount = amount }
        fun build() = GooglePayConfiguration(environment, merchantAccount, googlePayEnvironment, amount)
    }
}

class GooglePayComponentState(
    data: PaymentComponentData<PaymentMethodDetails>,
    isValid: Boolean
) : PaymentComponentState<PaymentMethodDetails>(data, isValid)

class GooglePayComponent(paymentMethod: PaymentMethod, configuration: GooglePayConfiguration) :
    BasePaymentComponent<GooglePayConfiguration, GooglePayComponentState>(paymentMethod, configuration) {

    /**
     * Throws here, where the SDK opens the Google Pay payment sheet and returns its answer to the
     * activity under this request code.
     */
    fun startGooglePayScreen(activity: Activity, requestCode: Int) {
        throw IllegalStateException("Google Pay is not available in this build")
    }

    /** No wallet answers here: whatever comes back gives a state that is not valid. */
    fun handleActivityResult(resultCode: Int, data: Intent?) {
        notifyStateChanged(GooglePayComponentState(PaymentComponentData(null, false), false))
    }

    class Provider {
        fun isAvailable(
            application: Application,
            paymentMethod: PaymentMethod,
            configuration: GooglePayConfiguration,
            callback: ComponentAvailableCallback<GooglePayConfiguration>
        ) {
            // Answers false, at once, on the caller's thread; the SDK asks Google Play services
            // whether the device is ready to pay.
            callback.onAvailabilityResult(false, paymentMethod, configuration)
        }

        fun get(fragment: Fragment, paymentMethod: PaymentMethod, configuration: GooglePayConfiguration) =
            GooglePayComponent(paymentMethod, configuration)
    }

    companion object {
        @JvmField
        val PROVIDER = Provider()
    }
}
