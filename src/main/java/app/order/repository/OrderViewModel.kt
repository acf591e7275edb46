/*
 * Holds one order for the order screen and runs fetch, redeem, refresh and cancel against the
 * repository in viewModelScope. Results go to orderLiveData, and failures go to errorLiveData
 * wrapped in SingleEvent. Redeem, refresh and cancel act on the order already held in
 * orderLiveData, so they do nothing until a fetch has succeeded. When cleared, it deletes the
 * locally stored order unless that order is still active or unredeemed, then drops the repository
 * reference.
 */
package app.order.repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.error.ApiException
import app.event.SingleEvent
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.CancelOrderErrorState
import com.app.tgtg.model.remote.order.OrderState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OrderViewModel(internal var orderRepository: OrderRepository?) : ViewModel() {
    val orderLiveData: MutableLiveData<Order> by lazy {
        MutableLiveData<Order>()
    }
    // The order screen observes the order under this name.
    val orderData: MutableLiveData<Order>
        get() = orderLiveData

    val errorLiveData: MutableLiveData<SingleEvent<Throwable>> by lazy {
        MutableLiveData<SingleEvent<Throwable>>()
    }

    /**
     * Each call starts a new coroutine. A null repository or null result leaves both LiveData
     * untouched, and an ERROR that carries no error object is dropped.
     */
    fun fetchOrder(orderId: String) {
        viewModelScope.launch {
            orderRepository?.getOrder(orderId)?.let { result ->
                when(result.status) {
                    RepositoryResult.Status.SUCCESS -> {
                        orderLiveData.value = result.data
                    }
                    RepositoryResult.Status.ERROR -> {
                        result.error?.let { errorLiveData.value = SingleEvent(it) }
                    }
                }
            }
        }
    }

    /**
     * Uses the id of the order currently shown; on success it also sends two analytics events.
     */
    fun redeemOrder() {
        orderLiveData.value?.let { order ->
            viewModelScope.launch {
                orderRepository?.redeemOrder(order.orderId)?.let { result ->
                    when (result.status) {
                        RepositoryResult.Status.SUCCESS -> {
                            orderLiveData.value = result.data
                            EventTrackingManager.instance.apply {
                                track(AnalyticsEvent.OTHER_PURCHASE_COLLECTED)
                                track(AnalyticsEvent.LEANPLUM_PURCHASE_REDEEMED)
                            }
                        }
                        RepositoryResult.Status.ERROR -> {
                            result.error?.let { errorLiveData.value = SingleEvent(it) }
                        }
                    }
                }
            }
        }
    }

    // Answering "collected" on the unredeemed prompt redeems the order.
    fun markAsCollected() {
        redeemOrder()
    }

    /**
     * Unlike fetchOrder, a failed refresh is silent: any status but SUCCESS returns without
     * posting an error.
     */
    fun refreshOrder() {
        orderLiveData.value?.let { order ->
            viewModelScope.launch {
                orderRepository?.refreshOrder(order.orderId)?.let { result ->
                    when (result.status) {
                        RepositoryResult.Status.SUCCESS -> orderLiveData.value = result.data
                        else -> return@launch
                    }
                }
            }
        }
    }

    /**
     * Every non-null result ends in a fresh fetchOrder. ALREADY_CANCELLED and
     * CANCEL_DEADLINE_EXCEEDED post ApiExceptions with matching codes, and any other state except
     * SUCCESS posts a bare Throwable.
     */
    fun cancelOrder() {
        orderLiveData.value?.let { order ->
            viewModelScope.launch {
                orderRepository?.cancelOrder(order.orderId)?.let { result ->
                    when (result) {
                        CancelOrderErrorState.ALREADY_CANCELLED -> {
                            fetchOrder(order.orderId)
                            errorLiveData.value = SingleEvent(ApiException("CANCEL_FAILED_ALREADY_CANCELLED", null, null))
                        }
                        CancelOrderErrorState.CANCEL_DEADLINE_EXCEEDED -> {
                            fetchOrder(order.orderId)
                            errorLiveData.value = SingleEvent(ApiException("CANCEL_FAILED_DEADLINE_EXCEEDED", null, null))
                        }
                        CancelOrderErrorState.SUCCESS -> {
                            fetchOrder(order.orderId)
                            EventTrackingManager.instance.track(AnalyticsEvent.OTHER_PURCHASE_CANCELLED)
                        }
                        else -> {
                            errorLiveData.value = SingleEvent(Throwable())
                            fetchOrder(order.orderId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Orders that are still ACTIVE or UNREDEEMED stay in the local database. Any other state is
     * deleted there.
     */
    override fun onCleared() {
        super.onCleared()
        orderLiveData.value?.let { order ->
            if (order.state != OrderState.ACTIVE && order.state != OrderState.UNREDEEMED) {
                // The local copy keeps the repository reachable for the launched coroutine after
                // the field is set to null below.
                val repository = orderRepository
                GlobalScope.launch {
                    repository?.database?.biodataDao()?.deleteOrder(order.orderId)
                }
            }
        }
        orderRepository = null
    }

    companion object {
        // The order screen asks for the factory as OrderViewModel.Factory(repository).
        fun Factory(orderRepository: OrderRepository) = OrderViewModelFactory(orderRepository)
    }

    /**
     * The factory ignores modelClass and always returns an OrderViewModel, so it must be asked
     * only for that class.
     */
    @Suppress("UNCHECKED_CAST")
    class OrderViewModelFactory(private val orderRepository: OrderRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return OrderViewModel(orderRepository) as T
        }
    }

}
