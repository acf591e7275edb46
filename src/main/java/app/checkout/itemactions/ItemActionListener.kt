/*
 * Callbacks for the primary, secondary and dismiss actions on an item, each given an origin
 * string.
 */
package app.checkout.itemactions

import com.app.tgtg.model.remote.item.response.Item

interface ItemActionListener {
    fun onItemPrimaryAction(item: Item, origin: String, hideCart: Boolean)
    fun onItemSecondaryAction(item: Item, origin: String)
    fun onItemDismiss(item: Item, origin: String)
}
