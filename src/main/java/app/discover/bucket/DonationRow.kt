/*
 * Discover row holding a donation item and a highlight flag; its getTitle returns -1.
 */
package app.discover.bucket

import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item

class DonationRow(var donation: Item, val highlighted: Boolean) : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_donation_view as Int
    override fun getTitle(): Int = -1
}
