/*
 * Marks the order as not collected through the view model's repository. It does nothing when there
 * is no repository or the call returns null. On success it publishes result.data, even if null. On
 * error it posts the throwable as a SingleEvent, and only when one is present.
 */
package app.order.repository

import androidx.lifecycle.MutableLiveData
import app.event.SingleEvent
import com.app.tgtg.model.remote.Order

internal class SetOrderNotCollectedJob(
    private val order: Order,
    private val viewModel: OrderViewModel
) {
    suspend fun execute() {
        val repository = viewModel.orderRepository ?: return
        repository.setOrderNotCollected(order.orderId)?.let { result ->
            when (result.status) {
                RepositoryResult.Status.SUCCESS -> (viewModel.orderLiveData as MutableLiveData<Order>).value = result.data
                RepositoryResult.Status.ERROR -> result.error?.let {
                    viewModel.errorLiveData.value = SingleEvent(it)
                }
            }
        }
    }
}
