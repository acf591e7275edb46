/*
 * Discover row holding a trivia entry and whether to show a share option.
 */
package app.discover.bucket

import com.app.tgtg.R
import com.app.tgtg.model.remote.trivia.Trivia

class TriviaRow(val trivia: Trivia, val showShare: Boolean) : DiscoverBucketRow() {
    override fun getLayoutFile() = R.layout.discover_trivia as Int
}
