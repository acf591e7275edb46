/*
 * Fixed row that opens WeCareActivity when tapped. The click handler is set once in init.
 * setDiscoverRow only checks the row type and reads no data from it.
 */
package app.discover.careers

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.discover.bucket.DiscoverBucketRow
import app.discover.bucket.WeCareRow
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.activities.wecare.WeCareActivity

class WeCareView(context: Context) : DiscoverRowView(context, null, 0) {
    init {
        inflate(context, R.layout.discover_wecare_view, this)
        // Full width and content height, sized as an item of the parent RecyclerView.
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)

        setFilteredOnClickListener {
            // The cast runs on each click and throws unless the context is a BaseActivity.
            val activity = context as BaseActivity
            activity.startActivity(Intent(activity, WeCareActivity::class.java))
            activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        }
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        if (discoverRow is WeCareRow) {

        }
    }
}
