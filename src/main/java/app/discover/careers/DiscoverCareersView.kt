/*
 * Shows a dismissible careers row in the discover list. Construction inflates the layout into this
 * view with full-width, content-height list params. setDiscoverRow accepts only a CareersRow,
 * after which tapping the view or its close button passes that row to the removal callback.
 */
package app.discover.careers

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.discover.bucket.CareersRow
import app.discover.bucket.DiscoverBucketRow
import app.util.setFilteredOnClickListener
import com.app.tgtg.R

@SuppressLint("ViewConstructor")
class DiscoverCareersView(
    context: Context,
    private val removeSelfFromParent: (DiscoverBucketRow) -> Unit
) : DiscoverRowView(context) {
    private var discoverRow: DiscoverBucketRow? = null

    init {
        LinearLayout.inflate(context, R.layout.discover_careers, this)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        when (discoverRow) {
            is CareersRow -> this.discoverRow = discoverRow
            else -> {
                // Any other row type returns here, so no click listeners are set and any earlier
                // row stays stored.
                return
            }
        }

        setFilteredOnClickListener {
            removeSelfFromParent(discoverRow)
        }

        findViewById<ImageView>(R.id.closeBtn).setFilteredOnClickListener {
            removeSelfFromParent(discoverRow)
        }
    }
}
