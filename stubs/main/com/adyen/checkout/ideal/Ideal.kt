// Stand-in for Adyen Checkout 3.x ideal-ui (billing SDK, not usable here): IdealConfiguration, IdealComponent and
// IdealSpinnerView. It never pays: no issuer can be chosen, so no valid state is emitted by itself.
package com.adyen.checkout.ideal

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

class IdealConfiguration private constructor(environment: Environment) : Configuration(environment, null) {
    class Builder(private val context: Context) {
        private var environment: Environment = Environment.TEST

        fun setEnvironment(environment: Environment) = apply { this.environment = environment }
        fun build() = IdealConfiguration(environment)
    }
}

class IdealComponent(paymentMethod: PaymentMethod, configuration: IdealConfiguration) :
    BasePaymentComponent<IdealConfiguration, PaymentComponentState<PaymentMethodDetails>>(paymentMethod, configuration) {

    class Provider {
        /**
         * The fragment is ignored and each call makes a new component; the SDK's provider keeps
         * one component per fragment through a ViewModel store.
         */
        fun get(fragment: Fragment, paymentMethod: PaymentMethod, configuration: IdealConfiguration) =
            IdealComponent(paymentMethod, configuration)
    }

    companion object {
        @JvmField
        val PROVIDER = Provider()
    }
}

class IdealSpinnerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AdyenLinearLayout<IdealComponent>(context, attrs)
