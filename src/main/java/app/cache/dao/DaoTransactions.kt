@file:JvmName("DaoTransactions")

package app.cache.dao

import androidx.room.CoroutinesRoom
import app.analytics.ImpressionRecord
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Bodies of the DAOs' transaction methods: the DAO classes run them inside a transaction (or call
 * them directly) and pass themselves in.
 */

/**
 * Sets the stored order's state (UPDATE ... SET state) and its needsSync flag (SettingUpdateCallable).
 */
suspend fun updateOrderAndSync(dao: OrderDaoImpl, orderId: String, state: OrderState, needsSync: Boolean) {
    val orders: OrderDataSource = dao
    orders.writeOrderState(orderId, state)
    CoroutinesRoom.execute(dao.database, true, SettingUpdateCallable(dao, needsSync, orderId))
}

/**
 * Sets state and needsSync of the stored order, then reads it back; null when no order has that id.
 */
suspend fun fetchAndUpdateOrder(dao: OrderDaoImpl, orderId: String, state: OrderState, needsSync: Boolean): Order? {
    val orders: OrderDataSource = dao
    orders.setOrderState(orderId, state, needsSync)
    return orders.getOrder(orderId)
}

/**
 * Takes up to limit impressions out of the table: reads them and deletes the rows read.
 */
suspend fun fetchItemsPage(dao: ImpressionDao, limit: Int): List<ImpressionRecord> {
    // getLatestImpressions and delete are DAO methods outside the suspending interface, so they are
    // called with this coroutine's continuation.
    @Suppress("UNCHECKED_CAST")
    val page = suspendCoroutineUninterceptedOrReturn<Any?> { dao.getLatestImpressions(limit, it) } as List<ImpressionRecord>
    suspendCoroutineUninterceptedOrReturn<Any?> { dao.delete(page, it) }
    return page
}
