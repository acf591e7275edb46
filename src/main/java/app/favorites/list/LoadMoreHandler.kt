package app.favorites.list

import com.app.tgtg.activities.main.fragments.favorites.ItemListView
import kotlinx.coroutines.launch

/**
 * The favourites list's load-more handler: page 1 drops the held location so it is looked up
 * again, then FavoritesLocationJob loads the page in the fragment's scope.
 */
internal class LoadMoreHandler(
    val fragment: FavoritesFragment,
    val itemList: ItemListView
) : (Int) -> Unit {
    override fun invoke(page: Int) {
        if (page == 1) {
            fragment.latLngInfo = null
        }
        fragment.launch {
            FavoritesLocationJob(this@LoadMoreHandler, page).run()
        }
    }
}
