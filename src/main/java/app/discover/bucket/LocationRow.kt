/*
 * Stateless discover row for the location layout; its title resource is -1.
 */
package app.discover.bucket

import com.app.tgtg.R

class LocationRow : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_location_view as Int
    override fun getTitle(): Int = -1
}
