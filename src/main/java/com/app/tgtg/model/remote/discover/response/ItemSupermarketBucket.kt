/*
 * Decodes a discover bucket of stores rather than items, deriving its title, subtitle and favorite
 * flag from the bucket identifier through BucketType.
 */
package com.app.tgtg.model.remote.discover.response

import app.discover.bucket.BucketType
import app.discover.bucket.DiscoverBucketRow
import com.app.tgtg.model.remote.item.StoreInformation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ItemSupermarketBucket(
    @SerialName("bucket_identifier")
    var bucketId: String? = null,
    var stores: List<StoreInformation>? = null
): DiscoverBucketRow(), Bucket {
    override fun getTitle(): Int
        = BucketType.findTitleRes(bucketId)
    val description: Int?
        get() = BucketType.findSubtitleRes(bucketId)
    /**
     * Case-insensitive match on "Favorites"; a null bucketId yields false rather than an
     * exception.
     */
    val isFavorite: Boolean
        get() = bucketId.equals("Favorites", ignoreCase = true)
}
