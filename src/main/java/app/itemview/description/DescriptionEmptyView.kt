/*
 * An item view whose binding only stores the item and updates no views.
 */
package app.itemview.description

import com.app.tgtg.model.remote.item.response.Item

class DescriptionEmptyView protected constructor() : BaseItemView(null) {

    override fun bindItem(item: Item) {
        this.item = item
    }
}
