/*
 * Shows a supermarket bucket as a titled, sideways-scrolling list of stores with a button for
 * browsing the whole bucket. The init block builds the list once. Store clicks go through
 * StoreInfoConsumer to itemConsumer. setDiscoverRow refills the same adapter in place and rewires
 * the browse button. setViewPool lets several such rows reuse one set of item views.
 */
package app.discover.careers

import com.google.android.gms.common.util.BiConsumer
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.discover.bucket.BucketType
import app.discover.bucket.DiscoverBucketRow
import app.discover.bucket.SupermarketBucketRow
import app.discover.browse.BucketHolder
import app.discover.carousel.StoreListAdapter
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.activities.tabdiscover.browsebuckets.BrowseBuckets
import com.app.tgtg.model.remote.item.StoreInformation
import kotlinx.android.synthetic.main.discover_bucket_view.view.*

class BucketView(context: Context) : DiscoverRowView(context, null, 0) {
    // Created in init and also attached to itemList there; it is kept here for later access.
    var layoutManager: RecyclerView.LayoutManager
    var itemAdapter: StoreListAdapter? = null
    // Receives each clicked store together with itemAdapter; it must be set before the first store
    // click, or StoreInfoConsumer throws on the null.
    var itemConsumer: BiConsumer<StoreInformation, StoreListAdapter>? = null

    init {
        inflate(context, R.layout.discover_bucket_view, this)
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // The manager is built vertical and switched to horizontal before itemList gets it at the
        // next step, so stores scroll sideways.
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        (layoutManager as LinearLayoutManager).orientation = RecyclerView.HORIZONTAL
        itemList.layoutManager = layoutManager
        itemAdapter = StoreListAdapter()
        itemAdapter!!.itemClickListener = StoreInfoConsumer(this)
        itemList.adapter = itemAdapter
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        // Any other row type leaves the view unchanged, including its old stores and browse
        // action.
        if (discoverRow is SupermarketBucketRow) {
            title.text = context.getString(BucketType.findTitleRes(discoverRow.storeBucket.bucketId))
            with(itemAdapter!!) {
                label = discoverRow.storeBucket.bucketId
                stores.clear()
                // The adapter keeps its own list and takes a copy; a null stores list throws here.
                stores.addAll(ArrayList(discoverRow.storeBucket.stores!!))
                notifyDataSetChanged()
            }

            // Each call sets a new click handler that captures this row's bucket, so a recycled
            // view browses its latest row.
            discoverRow.storeBucket.let {bucket ->
                btnBrowseBucket.setFilteredOnClickListener {
                    // With a null bucketId the button does nothing.
                    bucket.bucketId?.let {
                        // BucketHolder gets the title and the whole bucket, while the intent
                        // carries only the id.
                        with(BucketHolder) {
                            bucketTitle = it
                            this.bucket = bucket
                        }
                        val intent = Intent(context, BrowseBuckets::class.java).apply { putExtra("bucket_id", it) }
                        // The cast throws unless the view was inflated with an Activity context.
                        val activity = context as Activity
                        activity.startActivity(intent)
                        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left)
                    }
                }
            }
        }
    }

    // Passing one pool to many BucketViews lets their store lists share recycled item views.
    fun setViewPool(viewPool: RecyclerView.RecycledViewPool) {
        itemList.setRecycledViewPool(viewPool)
    }
}
