/*
 * Sends action-component results as additional-authorization details for the view model's pending
 * payment. Unlike ActionDataObserver, it neither resets fragment errors nor cancels the timeout
 * job.
 */
package app.checkout.adyen.payment

import androidx.lifecycle.Observer
import com.adyen.checkout.base.ActionComponentData
import com.app.tgtg.model.remote.order.AuthorizationPayload

class AdditionalAuthObserver<T>(private val fragment: PaymentFragment) : Observer<ActionComponentData> {
    override fun onChanged(t: ActionComponentData?) {
        // With no pending id the change is ignored; with one, a null value throws at t!!.
        if (fragment.paymentViewModel.pendingId != null) {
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
