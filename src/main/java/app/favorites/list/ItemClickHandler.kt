package app.favorites.list

import android.view.View
import app.browse.item.BrowseListItem
import com.app.tgtg.activities.main.fragments.favorites.ItemListView

internal class ItemClickHandler(private val itemList: ItemListView) : Function4<View?, b.j.a.c, b.j.a.o.a<*, *>?, Int, Unit> {
    override operator fun invoke(view: View?, adapter: b.j.a.c, item: b.j.a.o.a<*, *>?, position: Int) {
        // Clicks on entries that are not BrowseListItem are ignored.
        val clickedItem = (item as? BrowseListItem)?.item ?: return
        itemList.onItemClick?.invoke(clickedItem)
    }
}
