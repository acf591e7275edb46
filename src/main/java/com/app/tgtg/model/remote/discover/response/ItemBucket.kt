/*
 * Decodes a discover bucket of items and derives its display title, subtitle and favorite flag
 * from the bucket identifier through BucketType.
 */
package com.app.tgtg.model.remote.discover.response

import app.discover.bucket.BucketType
import app.discover.bucket.DiscoverBucketRow
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ItemBucket(
    @SerialName("bucket_identifier")
    var bucketId: String? = null,
    var items: List<Item>? = null
): DiscoverBucketRow(), Bucket {
    override fun getTitle(): Int
        = BucketType.findTitleRes(bucketId)
    val description: Int?
        get() = BucketType.findSubtitleRes(bucketId)
    /**
     * Matches "Favorites" in any letter case; a null bucketId gives false.
     */
    val isFavorite: Boolean
        get() = bucketId.equals("Favorites", ignoreCase = true)
}
