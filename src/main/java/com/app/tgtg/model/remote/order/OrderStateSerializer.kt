package com.app.tgtg.model.remote.order

import app.util2.OrderConverter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads an order state by its name. A name the enum does not hold is read the way the orders table
 * reads it (OrderConverter.parseOrderState), so a new backend state does not fail the response.
 */
object OrderStateSerializer : KSerializer<OrderState> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.app.tgtg.model.remote.order.OrderState", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): OrderState {
        val name = decoder.decodeString()
        return OrderState.values().firstOrNull { it.name == name } ?: OrderConverter().parseOrderState(name)
    }

    override fun serialize(encoder: Encoder, value: OrderState) {
        encoder.encodeString(value.name)
    }
}
