/*
 * Discover row for the carousel layout, holding a mutable list of nested rows that starts empty by
 * default.
 */
package app.discover.bucket

import com.app.tgtg.R

class CarouselRow(val items: ArrayList<DiscoverBucketRow> = ArrayList()) : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_carousel as Int
}
