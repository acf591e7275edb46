/*
 * Shows the location header row of the discover list. On each LocationRow bind it titles the
 * embedded location view, refreshes it and forwards location-change requests to the hosting
 * activity's presenter.
 */
package app.discover.careers

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.discover.bucket.DiscoverBucketRow
import app.discover.bucket.LocationRow
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import kotlinx.android.synthetic.main.discover_location_view.view.*

class DiscoverLocationView(context: Context) : DiscoverRowView(context, null, 0) {

    private fun inflate() {
        LinearLayout.inflate(context, R.layout.discover_location_view, this)
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        // Other row types are ignored.
        if (discoverRow !is LocationRow) return
        val text = context.getString(R.string.bottom_navigation_discover)
        locationView.findViewById<TextView>(R.id.tvTitle).text = text
        locationView.refreshLocation()
        // The cast runs only when a change is requested, and it throws unless this view was
        // created with a MainActivity context.
        locationView.onChangeLocation = { (context as MainActivity).presenter.onChangeLocation() }
    }

    init {
        inflate()
    }
}
