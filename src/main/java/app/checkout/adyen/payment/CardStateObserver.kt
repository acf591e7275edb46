/*
 * Binds each card component state to the pay button: its validity enables the button, and a new
 * click listener is installed for that state. On click, errors are reset, the card details are
 * serialized, loading is shown if needed, and authorizePayment receives the payload with the
 * selected method and order id.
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

class CardStateObserver<T>(private val fragment: PaymentFragment, private val cardComponent: CardComponent) :
    Observer<CardComponentState> {

    override fun onChanged(t: CardComponentState?) {
        // The view check stops a late state change from reaching requireView after the view is
        // destroyed.
        if (fragment.view != null) {
            val state = t!!
            fragment.requireView().findViewById<Button>(R.id.btnPay).isEnabled = state.isValid
            fragment.requireView().findViewById<Button>(R.id.btnPay).setFilteredOnClickListener {
                PaymentFragment.resetErrors(fragment)
                val paymentMethod = state.data.paymentMethod!!
                val paymentMethodJson = PaymentMethodDetails.SERIALIZER.serialize(paymentMethod).toString()
                val paymentMethods = fragment.getCheckoutState().selectedPaymentMethod
                // A missing selection gives a null paymentType here instead of throwing.
                val paymentType = paymentMethods?.paymentType?.name
                // Either flag set is enough: for example, a store flag of false with
                // isStoredPaymentMethod true still sends storePaymentCard as true.
                val isStored = state.data.isStorePaymentMethodEnable || cardComponent.isStoredPaymentMethod

                val payload = AuthorizationPayload(storePaymentCard = isStored, paymentType = paymentType, payloadType = "adyenAuthorizationPayload", payload = paymentMethodJson)

                fragment.showLoadingIfNeeded()
                val vm2 = fragment.paymentViewModel
                vm2.authorizePayment(payload, fragment.getCheckoutState().selectedPaymentMethod!!, fragment.getCheckoutState().getOrderIdOrEmpty())
            }
        }
    }
}
