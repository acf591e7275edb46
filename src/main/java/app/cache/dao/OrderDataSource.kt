package app.cache.dao

import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState

/**
 * Declares the suspend contract for a local order store: lookups by id, full and active lists,
 * saves, inserts, updates and deletes. It also has three order-state changes that differ in what
 * they return (nothing, an Order?, or an Int).
 */
interface OrderDataSource {
    suspend fun getOrder(orderId: String): Order?
    suspend fun deleteOrder(orderId: String)
    suspend fun clearOrders()
    suspend fun saveOrder(order: Order)
    suspend fun getAllOrders(): List<Order>
    suspend fun setOrderState(orderId: String, state: OrderState, modificationPending: Boolean)
    suspend fun updateOrderState(orderId: String, state: OrderState, modificationPending: Boolean): Order?
    suspend fun writeOrderState(orderId: String, state: OrderState): Int
    suspend fun updateOrder(order: Order)
    suspend fun insertOrder(order: Order)
    suspend fun getActiveOrders(): List<Order>

}
