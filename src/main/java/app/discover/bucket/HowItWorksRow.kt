/*
 * Discover row for the how-it-works layout, with flags that choose whether its header and footer
 * are shown.
 */
package app.discover.bucket

import com.app.tgtg.R

class HowItWorksRow(val showHeader: Boolean, val showFooter: Boolean) : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_how_does_it_work as Int
}
