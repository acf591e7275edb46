/*
 * Discover row drawn with the careers layout; it keeps no state.
 */
package app.discover.bucket

import com.app.tgtg.R

class CareersRow(flag1: Boolean, flag2: Boolean) : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_careers as Int
}
