/*
 * Discover row for the rating layout, holding the order it refers to.
 */
package app.discover.bucket

import com.app.tgtg.R
import com.app.tgtg.model.remote.Order

class RatingRow(val order: Order) : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_rating as Int
}
