/*
 * Shows the activity's dialog helper over the order root, then calls cancelOrder on the view model
 * only if orderLiveData holds an order. When it holds null, the dialog is still shown but nothing
 * is cancelled.
 */
package app.order.repository

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.viewModelScope
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import kotlinx.coroutines.launch

internal class RedeemOrderAction(
    private val activity: OrderActivity) : Function0<Unit> {
    override fun invoke() {
        with (activity) {
            activity.getDialogHelper().show(activity.findViewById<CoordinatorLayout>(R.id.orderRoot))
            val viewModel = orderViewModel
            val order = viewModel.orderLiveData.value
            if (order != null) {
                viewModel.cancelOrder()
            }
        }
    }
}
