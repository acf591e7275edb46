/*
 * Contract for discover data. The suspend calls fetch buckets, favourites and item changes, while
 * the login and loading flags and clearBuckets and refresh are plain synchronous members.
 */
package app.discover

import app.discover.bucket.DiscoverRows
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.app.tgtg.model.remote.item.response.Item

interface DiscoverDataSource {
    val isLoggedIn: Boolean
    val isLoading: Boolean
    suspend fun loadBucket(): ItemBucket?
    suspend fun hasFavorites(): Boolean
    suspend fun updateItem(item: Item): Item?
    suspend fun removeItem(item: Item)
    suspend fun refreshSession(forceRefresh: Boolean): DiscoverRows?
    fun clearBuckets()
    fun refresh()
}
