/*
 * Resets the ItemListView found in the fragment's layout each time it is invoked.
 */
package app.favorites.list

import android.view.View

import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.favorites.ItemListView

internal class ItemListRefresher(private val owner: FavoritesFragment) : Function0<Unit> {
    override operator fun invoke() {
        (owner.view?.findViewById<View>(R.id.itemListView) as ItemListView).reset()
    }
}
