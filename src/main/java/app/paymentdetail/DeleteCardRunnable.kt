/*
 * Runs when the user confirms a delete. It builds a DeleteCardRequest from the row's payment
 * method and the current user id, then launches deleteCardCoroutine on the activity's view model.
 */
package app.paymentdetail

import androidx.lifecycle.viewModelScope
import app.cache.dao.UserSession
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.PaymentDetailActivity
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.request.DeleteCardRequest
import kotlinx.coroutines.launch

class DeleteCardRunnable(private val owner: DeleteCardDialogHandler, val position: Int, val item: PaymentCardItem) : Runnable {

    override fun run() {
        callDeleteCard(owner.activity, position, item.paymentOption)
    }

    private fun callDeleteCard(activity: PaymentDetailActivity, position: Int, paymentMethods: PaymentMethods?) {
        // Both the provider and the card identifier must be present; if either is null, nothing is
        // launched and no result event is posted.
        if (paymentMethods?.paymentProvider != null && paymentMethods.cardIdentifier != null) {
            val deleteCardRequest = DeleteCardRequest(
                paymentMethods.paymentProvider!!,
                paymentMethods.cardIdentifier,
                UserSession.instance.userData.userId
            )

            val viewModel = activity.viewModel
            // viewModelScope cancels the call when the view model is cleared, so a delete still in
            // flight can stop without posting a result.
            viewModel.viewModelScope.launch {
                viewModel.deleteCardCoroutine(deleteCardRequest, position)
            }
        }
    }
}
