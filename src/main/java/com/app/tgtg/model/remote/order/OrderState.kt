package com.app.tgtg.model.remote.order

/**
 * Life cycle of an order: the payment states the backend reports while an order is created and
 * paid, then the states of the reservation and its collection. Sent as the constant's name and read
 * through OrderStateSerializer.
 */
@kotlinx.serialization.Serializable(with = OrderStateSerializer::class)
enum class OrderState {
    ACTIVE,
    CREATED,
    AUTHORIZATION_INITIATED,
    AUTHORIZED,
    CAPTURE_INITIATED,
    CAPTURED,
    ADDITIONAL_AUTHORIZATION_REQUIRED,
    ADDITIONAL_AUTHORIZATION_INITIATED,
    AUTHORIZATION_EXTENDED,
    REAUTHORIZATION_REQUIRED,
    EXTEND_AUTHORIZATION_INITIATED,
    RESERVED,
    UNREDEEMED,
    REDEEMED,
    PICKED_UP,
    COLLECTED,
    NOT_COLLECTED,
    CANCELLED,
    FAILED,
    PARTIAL_REFUND_INITIATED,
    PARTIALLY_REFUNDED,
    FULL_REFUND_INITIATED,
    FULLY_REFUNDED,
    REFUNDED_OR_CANCELLED
}
