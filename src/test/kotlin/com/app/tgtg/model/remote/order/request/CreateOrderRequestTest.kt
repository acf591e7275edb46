/*
 * Checks that CreateOrderRequest serializes its quantity under the item_count key. It also checks
 * that writeParcelable, then a rewind, then readParcelable gives back an equal request.
 */
package com.app.tgtg.model.remote.order.request

import android.os.Parcel
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateOrderRequestTest {

    @Test
    fun quantityGoesOverTheWireAsItemCountAndSurvivesAParcel() {
        val request = CreateOrderRequest(quantity = 2)
        assertEquals("""{"item_count":2}""", Json.encodeToString(CreateOrderRequest.serializer(), request))

        val parcel = Parcel.obtain()
        parcel.writeParcelable(request, 0)
        parcel.setDataPosition(0)
        // The class loader of CreateOrderRequest lets the Parcel find the class's CREATOR when it
        // reads the object back.
        val copy = parcel.readParcelable<CreateOrderRequest>(CreateOrderRequest::class.java.classLoader)
        assertEquals(request, copy)
    }
}
