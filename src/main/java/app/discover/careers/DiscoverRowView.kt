/*
 * Base type for discover rows; each subclass inflates its own layout and fills it from a row
 * model.
 */
package app.discover.careers

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.discover.bucket.DiscoverBucketRow

abstract class DiscoverRowView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): LinearLayout(context, attrs, defStyle) {
    /**
     * Implementations check the row's concrete type and ignore rows of other kinds.
     */
    abstract fun setDiscoverRow(discoverRow: DiscoverBucketRow)
}
