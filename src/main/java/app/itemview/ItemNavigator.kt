/*
 * Navigation side of the item screen: opening an item and toggling loading.
 */
package app.itemview

import com.app.tgtg.model.remote.item.response.Item

interface ItemNavigator {

    fun openItem(item: Item)

    fun setLoading(isLoading: Boolean)
}
