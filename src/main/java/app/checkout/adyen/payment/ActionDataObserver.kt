/*
 * Turns action-component results into a details submission for the payment the view model holds as
 * pending. Each change first resets fragment errors; with a pending id it cancels the timeout job
 * and sends the action's details and payment data to submitDetails as an additional-authorization
 * payload.
 */
package app.checkout.adyen.payment

import androidx.lifecycle.Observer
import com.adyen.checkout.base.ActionComponentData
import com.app.tgtg.model.remote.order.AuthorizationPayload

class ActionDataObserver<T>(private val fragment: PaymentFragment) : Observer<ActionComponentData> {
    override fun onChanged(t: ActionComponentData?) {
        PaymentFragment.resetErrors(fragment)
        if (fragment.paymentViewModel.pendingId != null) {
            // The timeout job is cancelled before submitting, so it no longer runs once the action
            // has produced details.
            fragment.paymentViewModel.timeoutJob?.cancel()
            val vm = fragment.paymentViewModel
            val pendingId = vm.pendingId!!
            val actionData = t!!
            vm.submitDetails(
                pid = pendingId,
                types = "ADYEN",
                auth = AuthorizationPayload(
                    storePaymentCard = vm.storeEnabled,
                    payloadType = "adyenAdditionalAuthorizationPayload",
                    detailsPayload = "${actionData.details}",
                    paymentDataPayload = actionData.paymentData,
                ),
            )
        }
    }
}
