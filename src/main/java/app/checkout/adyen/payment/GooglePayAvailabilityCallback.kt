/*
 * Decides the next step once Google Pay availability is known. When it is available and a
 * configuration is present, it creates the Google Pay component on the fragment and opens the
 * Google Pay screen with request code 1245. A failure there shows a generic error toast; otherwise
 * it opens the result screen for the current item and quantity.
 */
package app.checkout.adyen.payment

import android.widget.Toast
import com.adyen.checkout.base.ComponentAvailableCallback
import com.adyen.checkout.base.component.Configuration
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.googlepay.GooglePayComponent
import com.adyen.checkout.googlepay.GooglePayConfiguration
import com.app.tgtg.R

class GooglePayAvailabilityCallback<ConfigurationT : Configuration>(
    private val host: PaymentFragment
) : ComponentAvailableCallback<GooglePayConfiguration> {

    override fun onAvailabilityResult(
        isAvailable: Boolean,
        paymentMethod: PaymentMethod,
        configuration: GooglePayConfiguration?
    ) {
        // Both a true flag and a non-null configuration are needed; if either is missing, the
        // result screen opens.
        if (isAvailable && configuration != null) {
            try {
                host.googlePayComponent = GooglePayComponent.PROVIDER.get(
                    host,
                    paymentMethod,
                    configuration,
                )
                val requestCode = 1245
                // googlePayComponent was assigned just above, so the !! holds unless PROVIDER.get
                // threw, which the catch handles.
                host.googlePayComponent!!.startGooglePayScreen(host.requireActivity(), requestCode)
            } catch (e: Exception) {
                Toast.makeText(host.requireContext(), R.string.generic_err_undefined_error, Toast.LENGTH_SHORT).show()
            }
        } else {
          PaymentFragment.navigator(host).openResult(
              host.getCheckoutState().item.information.itemId,host.getCheckoutState().quantity)
        }
    }


}
