/*
 * Reacts to the biometric prompt for a stored card. On success it clears errors, rebuilds the
 * card's key pair from the key store entry named by cardIdentifier, and reads the payment type
 * from the stored payload. It then launches payWithBiometrics with these values and the order id.
 */
package app.checkout.adyen.payment

import androidx.biometric.BiometricPrompt
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.app.tgtg.model.remote.payment.PaymentMethods
import org.json.JSONObject
import androidx.lifecycle.viewModelScope
import app.checkout.viewmodel.payWithBiometrics
import kotlinx.coroutines.launch
import java.security.KeyPair
import java.security.PrivateKey
import java.security.UnrecoverableKeyException

class BiometricAuthCallback(
    private val fragment: PaymentFragment,
    private val methods: PaymentMethods
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // Only the negative button goes to the view model's error handling; every other error code
        // just resets biometrics.
        if (BiometricPrompt.ERROR_NEGATIVE_BUTTON == errorCode) {
            fragment.paymentViewModel.handleError(methods)
        } else {
            PaymentFragment.resetBiometrics(fragment)
        }
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        PaymentFragment.resetErrors(fragment)

        val vm = fragment.paymentViewModel
        val orderId = fragment.getCheckoutState().getOrderIdOrEmpty()

        // The card's key pair is kept in the key store under the card identifier
        val keyStoreHelper = vm.keyStoreHelper
        val alias = methods.cardIdentifier!!
        var own: KeyPair? = null
        try {
            val secretKey = keyStoreHelper.keyStore.getKey(alias, null) as PrivateKey?
            val cert = keyStoreHelper.keyStore.getCertificate(alias)
            val publicKey = cert?.publicKey
            // A missing private key, a missing certificate or an unrecoverable key leaves own
            // null, and payWithBiometrics then receives a null key pair.
            if (secretKey != null && publicKey != null) {
                own = KeyPair(publicKey, secretKey)
            }
        } catch (e: UnrecoverableKeyException) {
            // continue without a key pair
        }

        val paymentMethod = PaymentMethod.SERIALIZER.deserialize(
            JSONObject(methods.adyenPayload!!),
        )
        val paymentType = paymentMethod.type!!

        // The call runs in viewModelScope, so it is cancelled when the view model is cleared
        // rather than with the prompt.
        vm.viewModelScope.launch {
            vm.payWithBiometrics(methods, own, paymentType, orderId)
        }
    }

}
