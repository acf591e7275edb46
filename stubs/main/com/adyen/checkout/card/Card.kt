// Stand-in for Adyen Checkout 3.x card-ui (billing SDK, not usable here): CardConfiguration, CardComponent,
// CardComponentState and CardView. It never pays: the component gets no card input, so it never emits a valid
// state by itself (see BasePaymentComponent).
package com.adyen.checkout.card

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.adyen.checkout.base.PaymentComponentData
import com.adyen.checkout.base.PaymentComponentState
import com.adyen.checkout.base.component.BasePaymentComponent
import com.adyen.checkout.base.component.Configuration
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.adyen.checkout.base.ui.view.AdyenLinearLayout
import com.adyen.checkout.card.data.CardType
import com.adyen.checkout.core.api.Environment

class CardConfiguration private constructor(
    environment: Environment,
    publicKey: String?,
    val supportedCardTypes: List<CardType?>
) : Configuration(environment, publicKey) {
    class Builder(private val context: Context) {
        private var environment: Environment = Environment.TEST
        private var publicKey: String? = null
        private var supportedCardTypes: List<CardType?> = emptyList()

        fun setSupportedCardTypes(vararg cardTypes: CardType?) = apply { supportedCardTypes = cardTypes.toList() }
        fun setEnvironment(environment: Environment) = apply { this.environment = environment }
        fun setPublicKey(publicKey: String) = apply { this.publicKey = publicKey }
        fun build() = CardConfiguration(environment, publicKey, supportedCardTypes)
    }
}

class CardComponentState(
    data: PaymentComponentData<PaymentMethodDetails>,
    isValid: Boolean
) : PaymentComponentState<PaymentMethodDetails>(data, isValid)

class CardComponent(paymentMethod: PaymentMethod, configuration: CardConfiguration) :
    BasePaymentComponent<CardConfiguration, CardComponentState>(paymentMethod, configuration) {

    class Provider {
        /**
         * The fragment is ignored and each call makes a new component; the SDK's provider keeps
         * one component per fragment through a ViewModel store.
         */
        fun get(fragment: Fragment, paymentMethod: PaymentMethod, configuration: CardConfiguration) =
            CardComponent(paymentMethod, configuration)
    }

    companion object {
        @JvmField
        val PROVIDER = Provider()
    }
}

class CardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AdyenLinearLayout<CardComponent>(context, attrs)
