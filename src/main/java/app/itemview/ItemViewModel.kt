/*
 * Supplies data and sections to the item screen: it fetches an item by id and a nearby bucket
 * within a radius, stores that bucket, updates favorites, and provides the row views and price
 * text that the presenter places. Fetch and favorite calls suspend, so they run inside a
 * coroutine.
 */
package app.itemview

import app.itemview.description.BaseItemView
import app.itemview.description.ItemBadgesView
import app.itemview.description.ItemRatingView
import app.itemview.description.NearbyItemsView
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ListItemResponse

interface ItemViewModel {

    fun getSearchRadius(): Double

    fun isLoggedIn(): Boolean

    suspend fun setFavorite(item: Item, isFavorite: Boolean)

    fun setLowStockVisible(visible: Boolean)

    fun getInfoSection(): ItemRatingView

    fun getHeaderSection(): NearbyItemsView

    fun getFooterSection(): ItemBadgesView

    fun getModules(): ArrayList<BaseItemView>

    fun getPriceText(item: Item): String

    suspend fun fetchItem(itemId: String): Item

    suspend fun fetchBucket(item: Item, radius: Double): ListItemResponse

    fun storeBucket(bucket: ListItemResponse)
}
