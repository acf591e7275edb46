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
    NO_SALES_THIS_DAY,
    ITEM_INACTIVE
}
