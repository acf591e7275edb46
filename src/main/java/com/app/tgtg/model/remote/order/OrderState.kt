package com.app.tgtg.model.remote.order

/**
 * Life cycle of an order: the payment states the backend reports while an order is created and
 * paid, then the states of the reservation and its collection. Sent as the constant's name and read
 * through OrderStateSerializer. The order screen and its status view branch on the ordinal: 0 active,
 * 1 redeemed, 2 cancelled, 3 unredeemed, 4 not collected, so those five come first.
 */
@kotlinx.serialization.Serializable(with = OrderStateSerializer::class)
enum class OrderState {
    ACTIVE,
    REDEEMED,
    CANCELLED,
    UNREDEEMED,
    NOT_COLLECTED,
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
    PICKED_UP,
    COLLECTED,
    FAILED,
    PARTIAL_REFUND_INITIATED,
    PARTIALLY_REFUNDED,
    FULL_REFUND_INITIATED,
    FULLY_REFUNDED,
    REFUNDED_OR_CANCELLED
}
