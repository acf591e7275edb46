/*
 * Acts on component errors only while a payment is under way. For the message "Redirect to app
 * failed" it marks the payment as stopped and cancels polling and timeout. After 100 ms on the
 * main thread it opens the result screen for the item and quantity and finishes checkout.
 */
package app.checkout.adyen.payment

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.adyen.checkout.base.ComponentError

class ComponentErrorObserver<T>(private val fragment: PaymentFragment) : Observer<ComponentError> {
    override fun onChanged(t: ComponentError?) {
        if (!fragment.paymentStarted) return
        if (t!!.errorMessage == "Redirect to app failed") {
            fragment.paymentStarted = false
            with(fragment.paymentViewModel) {
                pollingJob?.cancel()
                timeoutJob?.cancel()
            }
            Handler(Looper.getMainLooper()).postDelayed({
                PaymentFragment.navigator(fragment).openResult(
                    fragment.getCheckoutState().item.information.itemId,
                    fragment.getCheckoutState().quantity
                )
                fragment.finishCheckout()
            }, 100)
        }
    }
}
