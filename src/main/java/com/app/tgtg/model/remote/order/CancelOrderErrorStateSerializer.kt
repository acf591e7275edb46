/*
 * Converts CancelOrderErrorState to and from a JSON string holding the constant's exact name.
 */
package com.app.tgtg.model.remote.order

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes [CancelOrderErrorState] as its constant name.
 */
object CancelOrderErrorStateSerializer : KSerializer<CancelOrderErrorState> {
    /**
     * Describes the value as a primitive string, so formats write it as a bare string rather than
     * as an object.
     */
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("kotlinx.serialization.LongAsStringSerializer", PrimitiveKind.STRING)

    /**
     * Matching is case-sensitive, so a name with no matching constant, such as "cancelled", makes
     * valueOf throw IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder): CancelOrderErrorState {
        return CancelOrderErrorState.valueOf(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: CancelOrderErrorState) {
        encoder.encodeString(value.name)
    }
}
