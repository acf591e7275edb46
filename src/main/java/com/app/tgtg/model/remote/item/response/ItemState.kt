package com.app.tgtg.model.remote.item.response

import kotlinx.serialization.Serializable

/**
 * Sales state of an item as the backend reports it.
 */
@Serializable
enum class ItemState {
    AVAILABLE,
    AVAILABLE_UPCOMING,
    SOLD_OUT,
    SALES_ENDED,
    NO_SALES_THIS_DAY,
    INACTIVE_TODAY,
    ITEM_INACTIVE
}
