/*
 * Discover row for the not-live-here layout; its equals always returns false.
 */
package app.discover.bucket

import com.app.tgtg.R

class NotLiveHereRow : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_not_live_here_view as Int

    override fun equals(other: Any?) = false
}
