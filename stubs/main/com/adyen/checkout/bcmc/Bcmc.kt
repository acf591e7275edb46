// Stand-in for Adyen Checkout 3.x bcmc-ui (billing SDK, not usable here): BcmcConfiguration, BcmcComponent and
// BcmcView. It never pays: no card input exists, so no valid state is emitted by itself.
package com.adyen.checkout.bcmc

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.adyen.checkout.base.PaymentComponentState
import com.adyen.checkout.base.component.BasePaymentComponent
import com.adyen.checkout.base.component.Configuration
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.adyen.checkout.base.ui.view.AdyenLinearLayout
import com.adyen.checkout.core.api.Environment

class BcmcConfiguration private constructor(environment: Environment, publicKey: String?) :
    Configuration(environment, publicKey) {
    class Builder(private val context: Context) {
        private var environment: Environment = Environment.TEST
        private var publicKey: String? = null

        fun setPublicKey(publicKey: String) = apply { this.publicKey = publicKey }
        fun setEnvironment(environment: Environment) = apply { this.environment = environment }
        fun build() = BcmcConfiguration(environment, publicKey)
    }
}

class BcmcComponent(paymentMethod: PaymentMethod, configuration: BcmcConfiguration) :
    BasePaymentComponent<BcmcConfiguration, PaymentComponentState<PaymentMethodDetails>>(paymentMethod, configuration) {

    class Provider {
        /**
         * The fragment is ignored and each call makes a new component; the SDK's provider keeps
         * one component per fragment through a ViewModel store.
         */
        fun get(fragment: Fragment, paymentMethod: PaymentMethod, configuration: BcmcConfiguration) =
            BcmcComponent(paymentMethod, configuration)
    }

    companion object {
        @JvmField
        val PROVIDER = Provider()
    }
}

class BcmcView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AdyenLinearLayout<BcmcComponent>(context, attrs)
