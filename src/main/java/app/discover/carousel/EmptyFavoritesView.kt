/*
 * Inflates an empty-favorites layout into a carousel item view, hands its container to the
 * inherited sizing logic, and picks one of two empty-state icons from a remote config value.
 */
package app.discover.carousel

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.config.RemoteConfigManager
import com.app.tgtg.R

class EmptyFavoritesView(
    context: Context
) : DiscoverCarouselItemView(context, null, 0) {

    init {
        LinearLayout.inflate(context, R.layout.discover_empty_favorite_view, this)
        // The container is assigned before updateItemSize runs, so the size update works on this
        // layout's container.
        itemContainer = findViewById(R.id.clContainer)
        updateItemSize()
        // A variant of "A" in any letter case shows emptyIcon; every other value shows
        // emptyIconNew instead.
        if (RemoteConfigManager.discoverCardVariant.equals("A", ignoreCase = true)) {
            findViewById<ImageView>(R.id.emptyIconNew).visibility = View.GONE
            findViewById<ImageView>(R.id.emptyIcon).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.emptyIconNew).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.emptyIcon).visibility = View.GONE
        }
    }
}
