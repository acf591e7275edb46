package app.discover.careers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ImpressionContextType
import app.analytics.ItemImpressionManager
import app.discover.browse.BucketHolder
import app.discover.bucket.BucketType
import app.discover.bucket.DiscoverBucketRow
import app.discover.carousel.DiscoverAdapter
import app.discover.carousel.DiscoverCarouselItemView
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.activities.tabdiscover.browsebuckets.BrowseBuckets
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.app.tgtg.model.remote.item.response.Item
import com.google.android.gms.common.util.BiConsumer

/**
 * Row of the discover list that shows one item bucket as a horizontal list of cards. Taps on the
 * cards go out through the consumers the row adapter hands in.
 */
class DiscoverBucketPresenter(context: Context) : DiscoverRowView(context, null, 0) {

    /** Marks what listens to the row adapter; the row keeps it for as long as it is bound. */
    interface DiscoverRowAdapterListener

    var row: DiscoverBucketRow? = null

    // Throws if read before setDiscoverRow.
    val bucket: DiscoverBucketRow
        get() = row!!

    var adapter: DiscoverAdapter? = DiscoverAdapter()
    var itemConsumer: BiConsumer<DiscoverCarouselItemView, DiscoverAdapter>? = null
    var favoriteClickConsumer: Consumer<DiscoverItem>? = null
    var reserveClickConsumer: BiConsumer<DiscoverItem, DiscoverAdapter>? = null
    var favoriteAdapterConsumer: Consumer<DiscoverAdapter>? = null
    var scrollListener: DiscoverRowAdapterListener? = null

    // Position of this row in the discover list, reported with each impression.
    var verticalPosition = 0

    private val itemList: RecyclerView

    init {
        inflate(context, R.layout.discover_bucket_view, this)
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        itemList = findViewById(R.id.itemList)
        itemList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        itemList.adapter = adapter
        adapter!!.favoriteClickListener = Consumer { favoriteClickConsumer?.accept(it) }
        adapter!!.reserveClickListener = Consumer { reserveClickConsumer?.accept(it, adapter!!) }
        adapter!!.storeClickListener = DiscoverBucketRatingConsumer(this)
        itemList.addOnScrollListener(DiscoverScrollListener2(this))
        itemList.addOnChildAttachStateChangeListener(DiscoverItemClickListener(this, context))
        itemList.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutOnce(itemList, this))
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        if (discoverRow !is ItemBucket) return
        row = discoverRow
        val titleRes = BucketType.findTitleRes(discoverRow.bucketId)
        findViewById<TextView>(R.id.title).text = if (titleRes != -1) context.getString(titleRes) else discoverRow.bucketId
        adapter!!.updateItems(discoverRow.items ?: emptyList(), discoverRow.bucketId)
        // The favourites change outside this tab, so their bucket is fetched again when shown.
        if (discoverRow.isFavorite) {
            favoriteAdapterConsumer?.accept(adapter!!)
        }
        findViewById<Button>(R.id.btnBrowseBucket).setFilteredOnClickListener {
            val bucketId = discoverRow.bucketId ?: return@setFilteredOnClickListener
            with(BucketHolder) {
                bucketTitle = bucketId
                bucket = discoverRow
            }
            val activity = context as Activity
            activity.startActivity(Intent(context, BrowseBuckets::class.java).putExtra("bucket_id", bucketId))
            activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        }
    }

    fun setViewPool(viewPool: RecyclerView.RecycledViewPool) {
        itemList.setRecycledViewPool(viewPool)
    }

    /** Checks every card on screen for an impression of its item in this bucket. */
    fun refresh() {
        val bucketId = (row as? ItemBucket)?.bucketId
        for (i in 0 until itemList.childCount) {
            val child = itemList.getChildAt(i)
            val item = (child as? DiscoverCarouselItemView)?.item as? Item ?: continue
            ItemImpressionManager.get(context).checkViewForImpression(
                item, child, ImpressionContextType.DISCOVER, verticalPosition,
                itemList.getChildAdapterPosition(child), bucketId
            )
        }
    }
}
