/*
 * Requests only the "Favorites" section, which also updates hasFavoritesBuckets, and returns the
 * first favourite DISCOVER_BUCKET, or null if none exists.
 */
package app.discover

import com.app.tgtg.model.remote.discover.response.ItemBucket

suspend fun DiscoverModel.loadFavoriteBucket(): ItemBucket? {
    val response = loadBuckets(arrayListOf("Favorites"))

    return response.groupings.firstOrNull { section ->
        section.type == "DISCOVER_BUCKET" &&
            section.bucket != null &&
            section.bucket!!.isFavorite
    }?.bucket
}
