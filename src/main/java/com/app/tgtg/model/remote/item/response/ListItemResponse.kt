/*
 * Serializable wrapper for a list of items; a missing list decodes as empty.
 */
package com.app.tgtg.model.remote.item.response

import kotlinx.serialization.Serializable

@Serializable
data class ListItemResponse (
    var items: List<Item> = ArrayList(),
)
