package app.browse.viewmodel

import app.browse.item.BrowseListItem
import e1.r.s

/** Factory for s<ArrayList<BrowseListItem>>, the list items live data. */
object ListLiveDataFactory : () -> s<ArrayList<BrowseListItem>> {
    /**
     * This is passed to lazy, so it runs once, on the first read of listItemsLiveData.
     */
    override fun invoke(): s<ArrayList<BrowseListItem>> = s()
}
