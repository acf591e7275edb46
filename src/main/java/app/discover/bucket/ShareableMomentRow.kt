package app.discover.bucket

import com.app.tgtg.R

/**
 * The meals-saved card (ShareableMomentView); it carries nothing, the numbers come from the user
 * settings.
 */
class ShareableMomentRow : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_shareable_view as Int
}
