/*
 * Refreshes visible bucket rows whenever one scroll step moves more than 10 px vertically.
 */
package app.discover

import androidx.recyclerview.widget.RecyclerView

internal class ScrollListener(val discoverView: DiscoverView2) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 10 || dy < -10) discoverView.clearFilters()
    }
}
