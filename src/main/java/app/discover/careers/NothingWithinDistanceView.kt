/*
 * A discover row telling the user that nothing was found nearby. Its text depends on the bound
 * NothingWithinDistanceRow: with withinDistance set, it shows a footer naming a maximum distance
 * and the general description; otherwise it hides the footer and shows the no-stores description.
 * Each bind sets both views, so a recycled view never keeps text from its previous row.
 */
package app.discover.careers

import java.util.Locale
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.discover.bucket.DiscoverBucketRow
import app.discover.bucket.NothingWithinDistanceRow
import app.util2.DisplayFormatter
import com.app.tgtg.R

class NothingWithinDistanceView @JvmOverloads constructor(context: Context) :
    DiscoverRowView(context, null, 0) {

    var row: DiscoverBucketRow? = null

    init {
        inflate(context, R.layout.discover_nothing_within_distance_view, this)
        // Width MATCH_PARENT (-1), height WRAP_CONTENT (-2).
        setLayoutParams(RecyclerView.LayoutParams(-1, -2))
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        row = discoverRow
        // Any row type other than NothingWithinDistanceRow throws here, after row has already been
        // stored.
        if ((discoverRow as NothingWithinDistanceRow).withinDistance) {
            val footerView = findViewById<TextView>(R.id.footer)
            // A footer hidden on an earlier bind shows again.
            footerView.visibility = View.VISIBLE
            // The distance passed to formatDistanceRounded is 32.18 when isUsCountry is true and
            // 30.0 otherwise. The localized string built around it is then passed through
            // String.format with Locale.US.
            footerView.text = String.format(Locale.US,
                resources.getString(
                    R.string.discover_nothing_within_distance_magic_bags_within_max_distance,
                    DisplayFormatter.formatDistanceRounded(if (DisplayFormatter.isUsCountry()) 32.18 else 30.0)
                )
            )
            val descriptionView = findViewById<TextView>(R.id.description)
            descriptionView.text = resources.getString(R.string.discover_nothing_within_distance_description)
        } else {
            val footerView = findViewById<TextView>(R.id.footer)
            // The footer is hidden but keeps its space.
            footerView.visibility = View.INVISIBLE
            val descriptionView = findViewById<TextView>(R.id.description)
            // The description is replaced on every bind, so switching from the withinDistance case
            // leaves no stale text.
            descriptionView.text = resources.getString(R.string.discover_nothing_within_distance_description_no_stores)
        }
    }
}
