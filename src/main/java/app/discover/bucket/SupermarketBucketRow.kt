/*
 * Discover row that wraps one supermarket bucket and is drawn with the supermarket bucket layout.
 */
package app.discover.bucket

import com.app.tgtg.R
import com.app.tgtg.model.remote.discover.response.ItemSupermarketBucket

class SupermarketBucketRow(val storeBucket: ItemSupermarketBucket) : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_supermarket_bucket_view as Int
}
