/*
 * Pays with a stored BCMC card: it builds an authorization payload whose custom payload carries
 * "bcmc" and the card identifier, then hands it to authorizePayment.
 */
package app.checkout.viewmodel

import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.payment.AdyenCustomPayload
import com.app.tgtg.model.remote.payment.PaymentMethods

internal fun PaymentViewModel.payWithStoredBcmcCard(
    paymentMethod: PaymentMethods,
    returnUrl: String,
) {
    // Both paymentType and cardIdentifier must be non-null, or this throws.
    val paymentType = paymentMethod.paymentType!!.name
    val customPayload = AdyenCustomPayload("bcmc", paymentMethod.cardIdentifier!!)
    val authorizationPayload = AuthorizationPayload(null, null, true, paymentType, "adyenAuthorizationPayload", customPayload.toJson())
    authorizePayment(authorizationPayload, paymentMethod, returnUrl)
}
