/*
 * Decodes CancelOrderResponse bodies with the app's LenientJsonConfig and checks that each state
 * string maps to its CancelOrderErrorState, even with extra keys such as order_id. A state in the
 * wrong case must fail with IllegalArgumentException.
 */
package com.app.tgtg.model.remote

import app.api.LenientJsonConfig
import com.app.tgtg.model.remote.order.CancelOrderErrorState
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CancelOrderResponseTest {

    /**
     * Applies the shared builder settings, so the test reads responses the way the app's client
     * does.
     */
    private val json = Json(builderAction = LenientJsonConfig)

    private fun decode(body: String) = json.decodeFromString(CancelOrderResponse.serializer(), body).state

    @Test
    fun theCancelAnswerTellsWhyTheOrderStays() {
        assertEquals(CancelOrderErrorState.SUCCESS, decode("""{"state":"SUCCESS"}"""))
        assertEquals(CancelOrderErrorState.ALREADY_CANCELLED, decode("""{"state":"ALREADY_CANCELLED","order_id":"7"}"""))
        assertEquals(CancelOrderErrorState.CANCEL_DEADLINE_EXCEEDED, decode("""{"state":"CANCEL_DEADLINE_EXCEEDED"}"""))
        // A state the app does not know is an error, not a silent success.
        assertThrows(IllegalArgumentException::class.java) { decode("""{"state":"success"}""") }
    }
}
