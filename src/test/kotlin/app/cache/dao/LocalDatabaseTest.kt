/*
 * Robolectric tests of the app's singleton LocalDatabase through three of its DAOs, on the
 * application context. Orders are reached through biodataDao(), impressions through
 * impressionDao(), and biometric secrets through orderDao() cast to BioDataDao. The secrets are
 * written and deleted with the DAO's callables run by CoroutinesRoom.execute, and then read back
 * with a raw query. The order and impression tests clear their tables first, so the counts they
 * assert cover only the rows each test adds.
 */
package app.cache.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.analytics.ImpressionContextType
import app.analytics.ImpressionRecord
import app.model.filters.BioData
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.item.Address
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.PickupCountry
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.Picture
import com.app.tgtg.model.remote.item.StoreLocation
import com.app.tgtg.model.remote.item.response.ItemsSalesTax
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.payment.Price
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's Room database (LocalDatabase) on a real SQLite file: orders kept offline, impressions
 * waiting to be posted, and the secrets of biometric cards.
 */
@RunWith(RobolectricTestRunner::class)
class LocalDatabaseTest {
    /**
     * getInstance hands back the shared database, so rows written by earlier tests in the same
     * process may still be there.
     */
    private val db = LocalDatabase.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Builds an Order with fixed field values, so two calls with the same id and state give equal
     * orders, and the read-back check at the first assertion relies on that.
     */
    private fun order(id: String, state: OrderState) = Order(
        orderId = id,
        state = state,
        itemName = "Bag",
        quantity = 2,
        packagingOption = PackagingOptions.MUST_BRING_BAG,
        pickupInterval = PickupInterval("2026-12-16T17:00:00Z", "2026-12-16T18:00:00Z"),
        pickupLocation = StoreLocation(
            Address("Main 1", "Copenhagen", PickupCountry("DK", "Denmark"), null, "1000", null),
            "Back door", LatLngInfo(55.6, 12.5)
        ),
        priceIncludingTaxes = Price("DKK", 2, 3900),
        salesTaxes = arrayListOf(ItemsSalesTax("VAT", 25.0, Price("DKK", 2, 780))),
        storeLogo = Picture("https://img/logo", "p1"),
        timeOfPurchase = "2026-12-16T10:00:00Z",
        needsSync = false,
    )

    @Test
    fun ordersAreStoredReadBackAndUpdatedOffline() = runBlocking {
        val orders = db.biodataDao()
        // The table is emptied first, so getAllOrders counts exactly the two orders saved below.
        orders.clearOrders()
        orders.saveOrder(order("active", OrderState.ACTIVE))
        orders.saveOrder(order("done", OrderState.REDEEMED))

        // The read-back order must equal a freshly built one field by field, including the nested
        // address, prices and taxes.
        assertEquals(order("active", OrderState.ACTIVE), orders.getOrder("active"))
        // Of the two stored orders, only the ACTIVE one is returned.
        assertEquals(listOf("active"), orders.getActiveOrders().map { it.orderId })
        assertEquals(2, orders.getAllOrders().size)

        // Redeemed offline: the state changes and the order waits to be synced
        val updated = orders.updateOrderState("active", OrderState.REDEEMED, true)!!
        assertEquals(OrderState.REDEEMED, updated.state)
        // The third argument of updateOrderState, true here, ends up as the order's needsSync
        // flag.
        assertEquals(true, updated.needsSync)
        // Once its state is REDEEMED, the order drops out of the active list.
        assertEquals(emptyList<Order>(), orders.getActiveOrders())

        orders.deleteOrder("done")
        assertNull(orders.getOrder("done"))
        // An id with no stored row gives null rather than an error.
        assertNull(orders.updateOrderState("missing", OrderState.REDEEMED, true))
    }

    @Test
    fun impressionsAreTakenOutInBatchesAndCanBePutBack() = runBlocking {
        val impressions = db.impressionDao()
        impressions.clearAll()
        for (i in 1..3) {
            // Three records whose fields carry the loop index 1, 2 and 3, so each row is distinct.
            impressions.saveOne(
                ImpressionRecord("s", "utc$i", "local$i", "item$i", ImpressionContextType.LIST, 5, null, 0, i, null, null, null, "Store")
            )
        }
        // loadRecent takes rows out of the table: asking for 2 of the 3 removes 2.
        val batch = impressions.loadRecent(2)
        assertEquals(2, batch.size)
        assertEquals(ImpressionContextType.LIST, batch[0].contextType)
        // Only 1 of the 3 rows is left, and this call takes that one out too, which leaves the
        // table empty.
        assertEquals(1, impressions.loadRecent(10).size)

        // A batch that could not be posted goes back, keeping its rows' ids
        impressions.replaceAll(batch)
        // The same batch is put back twice, yet the table holds 2 rows and not 4, because the rows
        // keep their ids and the second call replaces the first.
        impressions.replaceAll(batch)
        assertEquals(2, impressions.loadRecent(10).size)
    }

    @Test
    fun biometricSecretsAreKeptByCardId() = runBlocking {
        // As the biometric payment and the card deletion reach them: through the DAO's callables
        val secrets = db.orderDao() as BioDataDao
        // The second argument of CoroutinesRoom.execute runs the insert inside a transaction.
        CoroutinesRoom.execute(secrets.__db, true, BioDataInsertCallable(secrets, BioData("card1", "secret1")))
        assertEquals("secret1", secretOf(secrets, "card1"))
        CoroutinesRoom.execute(secrets.__db, true, BioDataDeleteCallable(secrets, "card1"))
        assertNull(secretOf(secrets, "card1"))
    }

    /**
     * Reads one card's secret with a one-argument query that is bound to the id. The result is
     * null when no row has that id, as after the delete.
     */
    private suspend fun secretOf(dao: BioDataDao, id: String): Any? {
        val query = RoomSQLiteQuery.acquire("SELECT secret FROM biodata WHERE id = ?", 1)
        query.bindString(1, id)
        // A plain read, so it runs outside a transaction.
        return CoroutinesRoom.execute(dao.__db, false, BioDataQueryCallable(dao, query))
    }
}
