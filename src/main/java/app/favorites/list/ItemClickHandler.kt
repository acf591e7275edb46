/*
 * Adapter click callback that forwards the Item inside a clicked BrowseListItem to the list view's
 * onItemClick listener.
 */
package app.favorites.list

import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import android.view.View
import app.browse.item.BrowseListItem
import com.app.tgtg.activities.main.fragments.favorites.ItemListView

internal class ItemClickHandler(private val itemList: ItemListView) : Function4<View?, IAdapter<AbstractItem<*, *>>, AbstractItem<*, *>?, Int, Unit> {
    override operator fun invoke(view: View?, adapter: IAdapter<AbstractItem<*, *>>, item: AbstractItem<*, *>?, position: Int) {
        // A null item, any other item type, or a missing listener ends the click with no effect.
        val clickedItem = (item as? BrowseListItem)?.item ?: return
        itemList.onItemClick?.invoke(clickedItem)
    }
}
