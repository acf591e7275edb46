/*
 * Shows a donation row in the discover list. The card layout is inflated once at construction.
 * Each bind stores the row's donation, insets the card unless the row is highlighted, and attaches
 * a click listener that receives this view.
 */
package app.discover.careers

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.discover.bucket.DiscoverBucketRow
import app.discover.bucket.DonationRow
import app.util2.ItemViewUtils.dpToPx
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.android.synthetic.main.discover_donation_view.view.*

class DiscoverDonationView(context: Context) : DiscoverRowView(context, null, 0) {

    // Holds the donation of the last DonationRow bound. It stays null until then and is not
    // cleared when another row type is passed.
    var item: Item? = null
    private var fullWidth = false

    private fun inflate() {
        LinearLayout.inflate(context, R.layout.discover_donation_view, this)
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        // Any other row type is ignored, so earlier state and listeners stay as they were.
        if (discoverRow !is DonationRow) return
        item = discoverRow.donation
        fullWidth = discoverRow.highlighted
        val params = donationCardView.layoutParams as ViewGroup.MarginLayoutParams
        // Highlighted rows keep whatever margins the card already has; other rows get 8dp on the
        // left and right, converted to pixels.
        if (!fullWidth) {
            params.setMargins(dpToPx(8), 0, dpToPx(8), 0)
        }
        donationCardView.layoutParams = params
        setFilteredOnClickListener(DonationClickListener(this))
    }

    init {
        inflate()
    }
}
