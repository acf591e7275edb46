/*
 * Keeps the pay button in step with the card component: the button is enabled by the latest
 * state's validity, and each change replaces its click listener. A click resets errors, serializes
 * the card details to JSON, shows loading if needed, and calls authorizePayment with the payload,
 * the selected payment method and the order id.
 */
package app.checkout.adyen.payment

import android.widget.Button
import androidx.lifecycle.Observer
import app.util.setFilteredOnClickListener
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.adyen.checkout.card.CardComponent
import com.adyen.checkout.card.CardComponentState
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.AuthorizationPayload

class CardFormObserver<T>(private val fragment: PaymentFragment, private val cardComponent: CardComponent) :
    Observer<CardComponentState> {

    override fun onChanged(t: CardComponentState?) {
        // Changes that arrive after the view is gone are dropped, since requireView would throw.
        if (fragment.view != null) {
            val state = t!!
            fragment.requireView().findViewById<Button>(R.id.btnPay).isEnabled = state.isValid
            fragment.requireView().findViewById<Button>(R.id.btnPay).setFilteredOnClickListener {
                PaymentFragment.resetErrors(fragment)
                val paymentMethod = state.data.paymentMethod!!
                val paymentMethodJson = PaymentMethodDetails.SERIALIZER.serialize(paymentMethod).toString()
                val paymentMethods = fragment.getCheckoutState().selectedPaymentMethod
                val paymentType = paymentMethods?.paymentType?.name
                // storePaymentCard is true when either the state's store flag or the component's
                // isStoredPaymentMethod is set.
                val isStored = state.data.isStorePaymentMethodEnable || cardComponent.isStoredPaymentMethod

                // selectedPaymentMethod must be set by click time, or the !! below throws.
                val payload = AuthorizationPayload(storePaymentCard = isStored, paymentType = paymentType, payloadType = "adyenAuthorizationPayload", payload = paymentMethodJson)

                fragment.showLoadingIfNeeded()
                val vm2 = fragment.paymentViewModel
                vm2.authorizePayment(payload, fragment.getCheckoutState().selectedPaymentMethod!!, fragment.getCheckoutState().getOrderIdOrEmpty())
            }
        }
    }
}
