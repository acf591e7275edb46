/*
 * Enables the pay button from each payment component state and rebinds its click listener so that
 * it authorizes that state's serialized payment method. No storePaymentCard is passed, so the
 * payload keeps that parameter's default.
 */
package app.checkout.adyen.payment

import android.widget.Button
import androidx.lifecycle.Observer
import app.util.setFilteredOnClickListener
import com.adyen.checkout.base.PaymentComponentState
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.AuthorizationPayload

class GenericStateObserver<T>(private val host: PaymentFragment) :
    Observer<PaymentComponentState<*>> {

    override fun onChanged(t: PaymentComponentState<*>?) {
        // Check if fragment is still active
        if (host.view != null) {
            val state = t!!
            host.requireView().findViewById<Button>(R.id.btnPay).isEnabled = state.isValid

            // Each change replaces the listener, so a click uses the most recent state's details.
            host.requireView().findViewById<Button>(R.id.btnPay).setFilteredOnClickListener {
                PaymentFragment.resetErrors(host)

                val paymentMethod = state.data.paymentMethod!!
                val paymentMethodJson = PaymentMethodDetails.SERIALIZER.serialize(paymentMethod).toString()

                val paymentMethods = host.getCheckoutState().selectedPaymentMethod
                // A missing selection or payment type throws here, whereas ComponentStateObserver
                // sends a null type.
                val paymentType = paymentMethods?.paymentType!!.name

                val payload = AuthorizationPayload(paymentType = paymentType, payloadType = "adyenAuthorizationPayload", payload = paymentMethodJson)

             host.paymentViewModel.authorizePayment(payload, host.getCheckoutState().selectedPaymentMethod!!, host.getCheckoutState().getOrderIdOrEmpty())
            }
        }

    }
}
