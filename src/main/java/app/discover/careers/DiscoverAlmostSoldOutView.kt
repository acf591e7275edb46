/*
 * Shows a sold-out or almost-sold-out banner for a discover bucket row. The view inflates its
 * layout into itself. Binding a row picks the matching title and description and animates the
 * progress bar from 50 up to 100 or 85.
 */
package app.discover.careers

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.discover.bucket.AlmostSoldOutRow
import app.discover.bucket.DiscoverBucketRow
import com.app.tgtg.R

class DiscoverAlmostSoldOutView(
        context: Context
) : DiscoverRowView(context, null, 0) {

    var row: DiscoverBucketRow? = null

    init {
        View.inflate(context, R.layout.discover_almost_sold_out_view, this)
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // Starting at 50 matches the animator's first value, so the bar does not jump while the
        // animation waits out its delay.
        findViewById<ProgressBar>(R.id.pbXratio).progress = 50
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        row = discoverRow
        // Any DiscoverBucketRow that is not an AlmostSoldOutRow makes this cast throw
        // ClassCastException.
        val soldOut = (discoverRow as AlmostSoldOutRow).soldOut

        findViewById<TextView>(R.id.tvTitle).setText(
                if(soldOut)
                    R.string.discover_sold_out_title
                else
                    R.string.discover_almost_sold_out_title
        )
        findViewById<TextView>(R.id.tvDescription).setText(
                if(soldOut)
                    R.string.discover_sold_out_description
                else
                    R.string.discover_almost_sold_out_description
        )

        // Each bind starts a new animator; for example a sold-out row animates from 50 to 100 over
        // 800 ms after a 300 ms delay, and an almost-sold-out row animates from 50 to 85.
        val valueAnimator = ValueAnimator.ofInt(50, if(soldOut) 100 else 85)
        valueAnimator.addUpdateListener {
            this.findViewById<ProgressBar>(R.id.pbXratio).progress = it.animatedValue as Int
        }
        valueAnimator.startDelay = 300
        valueAnimator.duration = 800
        valueAnimator.start()
    }

}
