/*
 * User actions the item screen forwards: the primary action, price and favorite toggles.
 */
package app.itemview

import com.app.tgtg.model.remote.item.response.Item

interface ItemPresenter {

    fun onPrimaryAction()

    fun onPriceClicked()

    fun onNearbyFavoriteClicked(favItem: Item)

    fun onFavoriteClicked()
}
