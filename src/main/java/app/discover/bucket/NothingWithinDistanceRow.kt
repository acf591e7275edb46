/*
 * Discover row for the nothing-within-distance layout, carrying a withinDistance flag.
 */
package app.discover.bucket

import com.app.tgtg.R

class NothingWithinDistanceRow(val withinDistance: Boolean) : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_nothing_within_distance_view as Int
}
