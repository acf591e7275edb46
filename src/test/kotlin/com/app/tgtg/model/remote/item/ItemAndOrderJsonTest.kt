/*
 * Decodes an Item and an OrderListResult from backend-shaped JSON and checks nested fields and
 * derived values. The item test also writes the decoded Item to a Parcel, rewinds it and rebuilds
 * it through Item.CREATOR to show that its fields survive the round trip. The order test shows how
 * state strings that OrderState lacks, and a missing state, are decoded.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import com.app.tgtg.model.remote.OrderListResult
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.order.OrderState
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Items and orders as the backend sends them, read with the settings of the app's API client
 * (lenient, unknown keys ignored).
 */
@RunWith(RobolectricTestRunner::class)
class ItemAndOrderJsonTest {
    /**
     * ignoreUnknownKeys is what lets the extra "unknown" key inside the item JSON decode without
     * an error.
     */
    private val json = Json {
        isLenient = true
        ignoreUnknownKeys = true
    }

    @Test
    fun itemFromTheApiKeepsItsNestedPartsAndSurvivesAParcel() {
        val item = json.decodeFromString(
            Item.serializer(),
            """{"item":{"item_id":"42","name":"Bag","price_including_taxes":{"code":"EUR","decimals":2,"minor_units":399},
               "taxation_policy":"PRICE_INCLUDES_TAXES","packaging_option":"BAG_ALLOWED","unknown":1},
               "store":{"store_id":"7","store_name":"Bakery","branch":"North","store_location":{"address":{"address_line":"Main 1"},"location":{"latitude":55.6,"longitude":12.5}}},
               "pickup_interval":{"start":"2026-12-16T17:00:00Z","end":"2026-12-16T18:00:00Z"},
               "items_available":3,"item_state":"AVAILABLE","favorite":true,"is_last_chance":true}"""
        )
        assertEquals("42", item.information.itemId)
        // 399 minor units with 2 decimals is 3.99 EUR; the check reads the raw minor units, not a
        // formatted price.
        assertEquals(399, item.information.displayPrice!!.minorUnits)
        assertEquals(PackagingOptions.BAG_ALLOWED, item.information.packagingOption)
        // storeNameAndBranch joins store_name and branch with " - ": Bakery and North give "Bakery
        // - North".
        assertEquals("Bakery - North", item.store.storeNameAndBranch)
        assertEquals(55.6, item.getPosition().latitude, 0.0)
        assertEquals(ItemState.AVAILABLE, item.itemState)
        assertEquals("2026-12-16T17:00:00Z", item.pickupInterval.intervalStart)

        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // The read must start from position 0; without the rewind, createFromParcel would start at
        // the end of the written data.
        parcel.setDataPosition(0)
        val copy = Item.CREATOR.createFromParcel(parcel)
        assertEquals(item.information.itemId, copy.information.itemId)
        assertEquals(item.store.storeLocation, copy.store.storeLocation)
        assertEquals(3, copy.itemsAvailable)
        // The JSON's is_last_chance comes back through the parcel as isLastChange.
        assertEquals(true, copy.isLastChange)
    }

    @Test
    fun orderStatesTheEnumLacksAreReadLikeTheOrdersTableReadsThem() {
        val result = json.decodeFromString(
            OrderListResult.serializer(),
            """{"current_time":"2026-12-16T12:00:00Z","orders":[
               {"order_id":"a","state":"REDEEMED","quantity":2},
               {"order_id":"b","state":"CANCEL_INITIATED"},
               {"order_id":"c","state":"SOMETHING_NEW"},
               {"order_id":"d"}]}"""
        )
        val orders = result.orderList!!
        assertEquals(OrderState.REDEEMED, orders[0].state)
        assertEquals(2, orders[0].quantity)
        // CANCEL_INITIATED is read as CAPTURE_INITIATED and an unknown SOMETHING_NEW as ACTIVE,
        // while an order with no state key keeps a null state.
        assertEquals(OrderState.CAPTURE_INITIATED, orders[1].state)
        assertEquals(OrderState.ACTIVE, orders[2].state)
        assertNull(orders[3].state)
    }
}
