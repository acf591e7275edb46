/*
 * Contract for leaving the discover screen to an item, a store preview, checkout, or the email
 * edit screen, implemented by ActivityDiscoverNavigator.
 */
package app.discover

import app.discover.carousel.DiscoverCarouselItemView
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item

interface DiscoverNavigator {
    fun openItemView(discoverView: DiscoverCarouselItemView, bucketId: String, animated: Boolean)
    fun openStoreInfo(item: StoreInformation, logo: String?)
    fun openCheckout(item: Item, sourcePath: String?)
    fun openEditData()
}
