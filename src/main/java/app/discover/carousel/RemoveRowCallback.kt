/*
 * Removes the first adapter row whose class matches the given row and notifies the RecyclerView of
 * that position, then calls removalListener with true even when no row matched.
 */
package app.discover.carousel

import app.discover.bucket.DiscoverBucketRow

class RemoveRowCallback(private val adapter: DiscoverCarouselAdapter) : Function1<DiscoverBucketRow, Unit> {

    override fun invoke(discoverRow: DiscoverBucketRow) {
        val itemIndex = DiscoverCarouselAdapter.indexOfItemClass(adapter, discoverRow)
        if (itemIndex != -1) {
            adapter.items.removeAt(itemIndex)
            adapter.notifyItemRemoved(itemIndex)
        }
        adapter.removalListener?.accept(true)
    }
}
