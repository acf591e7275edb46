package app.browse.item

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * This is used as a filtered click handler, and it reads the item at click time rather than at
 * bind time.
 */
class FavoriteClickListener(
    private val browseItem: BrowseListItem,
    private val holder: BrowseListItem.ItemViewHolder
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        val item = browseItem.item
        // This is launched in GlobalScope, so the favorite update is not cancelled when the view
        // or screen goes away.
        // On the main thread: after the request the heart and the list's favourite event are updated.
        GlobalScope.launch(Dispatchers.Main) { updateFavorite(browseItem, item!!, holder) }
    }
}
