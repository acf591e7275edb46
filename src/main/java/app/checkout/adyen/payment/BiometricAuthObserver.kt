/*
 * Reacts to payment-method updates for a PaymentFragment, with the kind number fixed at
 * construction choosing the behaviour. Kind 0 hides the loading popup. If strong biometrics are
 * usable, it then shows a biometric prompt whose BiometricAuthCallback receives the same
 * PaymentMethods; if not, it passes them to the view model's error handling. Kind 1 pays with the
 * stored card in the view model's coroutine scope, kind 2 authorizes a voucher payment directly,
 * and any other kind does nothing.
 */
package app.checkout.adyen.payment

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.checkout.viewmodel.payWithStoredBcmcCard
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.payment.PaymentMethods
import kotlinx.coroutines.launch

class BiometricAuthObserver <T>(private val kind: Int, private val owner: PaymentFragment)
    : Observer<T> {
    /**
     * Each of the three branches casts the value to PaymentMethods, so an observer built with kind
     * 0, 1 or 2 must only observe a source of PaymentMethods, or the cast throws
     * ClassCastException.
     */
    override fun onChanged(value: T) {
        when (kind) {
            0 -> {
                val paymentMethods = value as PaymentMethods
                owner.loadingPopup?.hide()
                val biometricManager = BiometricManager.from(owner.requireContext())
                val biometricMode = BiometricManager.Authenticators.BIOMETRIC_STRONG
                // Any result other than BIOMETRIC_SUCCESS, such as no enrolled biometrics or no
                // hardware, skips the prompt entirely.
                if (biometricManager.canAuthenticate(biometricMode) != BiometricManager.BIOMETRIC_SUCCESS) {
                    owner.paymentViewModel.handleError(paymentMethods)
                } else {
                    val executor = ContextCompat.getMainExecutor(owner.requireContext())
                    val biometricPrompt = BiometricPrompt(
                        owner,
                        executor,
                        BiometricAuthCallback(owner, paymentMethods)
                    )
                    // The library requires negative button text when device credentials are not
                    // allowed, and turning off confirmation lets a passive biometric finish
                    // without an extra tap.
                    val promptInfo = BiometricPrompt.PromptInfo.Builder()
                        .setTitle(owner.getString(R.string.checkout_biometric_promt_title))
                        .setNegativeButtonText(owner.getString(R.string.checkout_biometric_promt_cancel_txt))
                        .setConfirmationRequired(false)
                        .build()
                    biometricPrompt.authenticate(promptInfo)
                }
            }

            1 -> {
                val paymentMethods = value as PaymentMethods
                val paymentViewModel = owner.paymentViewModel
                val orderId = owner.getCheckoutState().getOrderIdOrEmpty()
                // The call runs in viewModelScope, so it is tied to the view model's lifetime
                // rather than the fragment's.
                paymentViewModel.viewModelScope.launch {
                    paymentViewModel.payWithStoredBcmcCard(paymentMethods, orderId)
                }
            }

            2 -> {
                val paymentMethods = value as PaymentMethods
                val paymentViewModel = owner.paymentViewModel
                val orderId = owner.getCheckoutState().getOrderIdOrEmpty()
                // The voucher id is null when recurringInfo is absent, and it is still sent.
                paymentViewModel.authorizePayment(
                    AuthorizationPayload(
                        voucherId = paymentMethods.recurringInfo?.recurringId,
                        payloadType = "voucherAuthorizationPayload"
                    ),
                    paymentMethods, orderId
                )
            }
        }
    }
}
