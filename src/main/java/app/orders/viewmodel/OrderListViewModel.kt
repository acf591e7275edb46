/*
 * Holds an order screen's active orders, inactive orders and errors as LiveData. Active orders and
 * pages of inactive orders load through an optional OrderGateway inside viewModelScope, and any
 * failure is posted to errors as a SingleEvent. On creation it adds a listener to the global
 * OrderChangeObserver list that prunes changed orders from the active list. onCleared removes that
 * listener and drops the gateway. Factory builds instances bound to a given gateway.
 */
package app.orders.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.config.OrderGateway
import app.event.SingleEvent
import app.order.list.OrderListItem
import app.order.repository.OrderChangeObserver
import com.app.tgtg.model.remote.Order
import kotlinx.coroutines.launch

class OrderListViewModel(private var orderGateway: OrderGateway? = null) : ViewModel() {

    val activeOrders by lazy { MutableLiveData<ArrayList<Order>>() }
    val inactiveOrders by lazy { MutableLiveData<ArrayList<OrderListItem>>() }
    val errors by lazy { MutableLiveData<SingleEvent<Throwable>>() }
    /**
     * Reset after every inactive page; a missing hasMore flag in the response counts as false.
     */
    internal var hasMore = true

    init {
        // Drop an order from the active list once it has changed elsewhere
        OrderChangeObserver.listeners.add { changedOrderId ->
            activeOrders.value = activeOrders.value?.filter { it.orderId != changedOrderId }?.let { ArrayList(it) }
        }

    }
    // The listener added just above, which onCleared takes off the global list again
    private val orderChangeListener = OrderChangeObserver.listeners.last()

    fun fetchActiveOrders() {
        viewModelScope.launch {
            try {
                // With no gateway the safe call yields null, and activeOrders is set to null.
                activeOrders.value = orderGateway?.getActiveOrders()?.let { ArrayList(it) }
            } catch (t: Throwable) {
                errors.value = SingleEvent(t)
            }
        }
    }

    fun fetchInactiveOrders(offset: Int) {
        viewModelScope.launch {
            try {
                // With no gateway, !! throws here; the catch turns that into an error event.
                orderGateway?.getInactiveOrders(offset)!!.let { inactiveOrderResponse ->
                    inactiveOrders.value = ArrayList<OrderListItem>().apply {
                        // Each call replaces the previous value instead of appending to it; a null
                        // or empty orderList posts an empty list.
                        inactiveOrderResponse.orderList?.takeIf { it.isNotEmpty() }?.forEach { order ->
                            add(OrderListItem(order))
                        }
                    }
                    hasMore = inactiveOrderResponse.hasMore ?: false
                }
            } catch (t: Throwable) {
                errors.value = SingleEvent(t)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        orderGateway = null
        OrderChangeObserver.listeners.remove(orderChangeListener)
    }

    class Factory(private val orderGateway: OrderGateway) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return OrderListViewModel(orderGateway) as T
        }
    }
}
