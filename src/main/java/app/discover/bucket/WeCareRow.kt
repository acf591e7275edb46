/*
 * Stateless discover row for the we-care layout; its title resource is -1.
 */
package app.discover.bucket

import com.app.tgtg.R

class WeCareRow : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_wecare_view as Int
    override fun getTitle(): Int = -1
}
