/*
 * Links a payment component's state to the pay button: validity enables the button, and each
 * change installs a new click listener. The listener serializes the state's payment method details
 * and calls authorizePayment with the selected method and the order id.
 */
package app.checkout.adyen.payment

import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import app.util.setFilteredOnClickListener
import com.adyen.checkout.base.PaymentComponentState
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.AuthorizationPayload

class ComponentStateObserver<T>(private val host: PaymentFragment) : Observer<PaymentComponentState<*>> {
    override fun onChanged(t: PaymentComponentState<*>?) {
        // Check if fragment is still active
        if (host.view != null) {
            // This runs only while the view exists; a null state then throws at t!!.
            val state = t!!
            host.requireView().findViewById<Button>(R.id.btnPay).isEnabled = state.isValid
            host.requireView().findViewById<Button>(R.id.btnPay).setFilteredOnClickListener {
                PaymentFragment.resetErrors(host)

                val paymentMethod = state.data.paymentMethod!!
                val paymentMethodJson = PaymentMethodDetails.SERIALIZER.serialize(paymentMethod).toString()
                val paymentMethods = host.getCheckoutState().selectedPaymentMethod
                val paymentType = paymentMethods?.paymentType?.name
                // Storing is read from the storePaymentMethodSwitch at click time, not from the
                // component state, so the switch must be in this layout.
                val isStored = host.requireView().findViewById<SwitchCompat>(R.id.storePaymentMethodSwitch).isChecked
                val payload = AuthorizationPayload(storePaymentCard = isStored, paymentType = paymentType, payloadType = "adyenAuthorizationPayload", payload = paymentMethodJson)

                // No loading indicator is shown before authorizing, unlike the card observers.
                host.paymentViewModel.authorizePayment(payload, host.getCheckoutState().selectedPaymentMethod!!, host.getCheckoutState().getOrderIdOrEmpty())
            }
        }

    }
}
