package app.browse.viewmodel

import app.browse.item.BrowseListItem
import androidx.lifecycle.MutableLiveData

/** Factory for MutableLiveData<ArrayList<BrowseListItem>>, the list items live data. */
object ListLiveDataFactory : () -> MutableLiveData<ArrayList<BrowseListItem>> {
    /**
     * This is passed to lazy, so it runs once, on the first read of listItemsLiveData.
     */
    override fun invoke(): MutableLiveData<ArrayList<BrowseListItem>> = MutableLiveData()
}
