/*
 * Asks the presenter to refresh whenever a single horizontal scroll step moves more than 10 pixels
 * in either direction.
 */
package app.discover.careers

import androidx.recyclerview.widget.RecyclerView

class DiscoverScrollListener2(private val callback: DiscoverBucketPresenter) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // dx is the horizontal scroll in pixels
        if (dx > 10 || dx < -10) {
            callback.refresh()
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
}
