/*
 * Reacts to boolean signals about a PaymentFragment's stored card, and the boolean itself is never
 * read. Kind 0 parses the selected method's Adyen JSON into a StoredPaymentMethod and shows it.
 * Kind 1 hides loading, disables payment, restores the order amount and resets payment.
 */
package app.checkout.adyen.payment

import androidx.lifecycle.Observer
import com.adyen.checkout.base.model.paymentmethods.StoredPaymentMethod
import org.json.JSONObject

class StoredPaymentObserver<T>(
    private val kind: Int,
    private val owner: PaymentFragment,
) : Observer<T> {
    override fun onChanged(value: T) {
        when (kind) {
            0 -> {
                value as Boolean?
                val payment = StoredPaymentMethod.SERIALIZER.deserialize(
                    JSONObject(owner.paymentMethods!!.adyenPayload!!)
                )
                owner.showStoredCard(payment)
            }

            1 -> {
                value as Boolean?
                owner.loadingPopup?.hide()
                owner.setPaymentEnabled(false)
                owner.checkoutViewModel.updateAmount(
                    owner.orderArgs.amount,
                    owner.orderArgs.currency
                )
                owner.resetPayment()
            }
        }
    }
}
