package com.app.tgtg.model.remote.discover.response

import com.app.tgtg.model.remote.item.response.Item
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Discover Group data holder
 */
@Serializable
class DiscoverGroup(
    var type: String,
    @SerialName("discover_bucket")
    var bucket: ItemBucket? = null,
    @SerialName("discover_store_bucket")
    var storeBucket: ItemSupermarketBucket? = null,
    var donation: Item? = null,
)
