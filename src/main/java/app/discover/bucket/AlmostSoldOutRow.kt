/*
 * Discover row for the almost-sold-out layout; its equals always returns false, even when compared
 * with itself.
 */
package app.discover.bucket

import com.app.tgtg.R

class AlmostSoldOutRow(val soldOut: Boolean) : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_almost_sold_out_view as Int

    override fun equals(other: Any?) = false
}
