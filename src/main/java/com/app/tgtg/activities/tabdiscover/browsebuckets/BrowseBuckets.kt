/*
 * Shows the contents of one discover bucket, picked by the "bucket_id" intent extra and read from
 * the shared BucketHolder. onCreate takes the bucket's stores when the id is "Supermarket" and its
 * items otherwise, turns them into list rows in a FastItemAdapter, and sends clicks to the item
 * detail screen or a store preview sheet. The custom layout manager, the scroll listener and
 * onResume all feed visible rows to trackVisibleItems for impression tracking, and
 * firstLayoutPending coordinates them. When no matching bucket data is found, the screen shows an
 * error toast and goes back.
 */
package com.app.tgtg.activities.tabdiscover.browsebuckets

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.analytics.ImpressionContextType
import app.analytics.ItemImpressionManager
import app.ui.events.ThrottledItemClickListener
import app.base.BaseActivity
import app.discover.browse.BrowsableBucketItem
import app.discover.browse.BucketHolder
import app.discover.browse.FavoriteAddedHandler
import app.discover.browse.SupermarketItem
import app.discover.bucket.BucketType
import app.util.setFilteredOnClickListener
import app.browse.item.BrowseListItem
import app.store.preview.StorePreviewBottomSheet
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.customview.MessageBarView
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.app.tgtg.model.remote.discover.response.ItemSupermarketBucket
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.util.ScrollBehavior
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class BrowseBuckets : BaseActivity() {

    /**
     * Read from the intent in onCreate; null sends the screen to the error path.
     */
    private var bucketId: String? = ""

    /**
     * Holds mixed rows: BrowseListItem, SupermarketItem and BrowsableBucketItem headers or tips.
     * trackVisibleItems looks up rows in it by adapter position.
     */
    private var adapter = FastItemAdapter<AbstractItem<*, *>>()

    /**
     * Set only for non-supermarket buckets, and bucketStores only for the supermarket one, so at
     * most one of the two is non-null.
     */
    private var bucketItems: ArrayList<Item>? = null

    private var bucketStores: ArrayList<StoreInformation>? = null

    var messageBar: MessageBarView? = null

    /**
     * Stays true until a layout with visible rows has been tracked; onResume sets it again when
     * nothing is visible yet.
     */
    private var firstLayoutPending = true

    /**
     * Walks every adapter position from the first to the last visible one, inclusive, and reports
     * each BrowseListItem that has an item and a laid-out view, with BUCKET context, its position
     * and bucketId. Header and tip rows are skipped. For example, first=2 and last=5 checks
     * positions 2, 3, 4 and 5.
     */
    private fun trackVisibleItems() {
        val lm = findViewById<RecyclerView>(R.id.rvView).layoutManager as LinearLayoutManager
        var first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // -1 means nothing is laid out or the list is empty; returning here keeps getItem from
        // being called with -1.
        if (first == -1 || last == -1 || first > last) return
        while (true) {
            val listItem = adapter.getItem(first)
            val view = lm.findViewByPosition(first)
            if (view != null && listItem is BrowseListItem) {
                listItem.item?.let {
                    ItemImpressionManager.get(this)
                        .checkViewForImpression(
                            it, view, ImpressionContextType.BUCKET,
                            0, first, bucketId
                        )
                }
            }
            // The check comes before the increment so that the last visible position is still
            // processed and the loop ends.
            if (first == last) break
            first++
        }
    }


    companion object {
        /**
         * Centre of the dead band for vertical scroll deltas that onScrolled ignores.
         */
        const val INITIAL_OFFSET = 0
    }

    /**
     * onCreate also calls this on failure, so the reverse slide animation plays there too.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        ItemViewUtils.applyStatusBarColor(window, this, R.color.background_beige)
        setContentView(R.layout.discover_browse_buckets)
        val intent = intent
        bucketId = intent.getStringExtra("bucket_id")

        if (bucketId != null) {
            EventTrackingManager.trackWithParam(AnalyticsEvent.SCREEN_DISCOVER_BUCKET, "Type", bucketId!!)

            // The bucket is used only if BucketHolder's title contains the id. A failed cast,
            // whether a different bucket class or a list that is not an ArrayList, yields null and
            // leads to the error toast.
            if (bucketId == "Supermarket"){
                bucketStores = if (BucketHolder.bucketTitle.orEmpty().contains(bucketId!!)){
                    val bucket: ItemSupermarketBucket? = BucketHolder.bucket as? ItemSupermarketBucket
                    bucket?.stores?.let {
                        it as? ArrayList<StoreInformation>
                    }
                } else {
                    null
                }
            } else {
                bucketItems = if (BucketHolder.bucketTitle.orEmpty().contains(bucketId!!)){
                    val bucket: ItemBucket? = BucketHolder.bucket as? ItemBucket
                    bucket?.items?.let {
                        it as? ArrayList<Item>
                    }
                } else {
                    null
                }
            }

            // Past this check, at least one data list exists, though it may be empty.
            if (bucketItems != null || bucketStores != null) {
                findViewById<ImageButton>(R.id.ivToolbarBack).setFilteredOnClickListener { onBackPressed() }

                val toolbarTitle = findViewById<TextView>(R.id.tvToolbarTitle)
                toolbarTitle.text = getString(BucketType.findTitleRes(bucketId))

                val mRecyclerView = findViewById<RecyclerView>(R.id.rvView)
                mRecyclerView.adapter = adapter

                val items = ArrayList<AbstractItem<*, *>>()
                if (bucketId!!.contains("Supermarket")) {
                    bucketStores?.let {
                        if (it.isNotEmpty()) {
                            for (storeInfo in it) {
                                val item = SupermarketItem(storeInfo)
                                items.add(item)
                            }
                        }
                    }
                    // Inserted at index 0 after the store rows are built, so the subtitle sits at
                    // the top.
                    BucketType.findSubtitleRes(bucketId)?.let { items.add(0, BrowsableBucketItem(descriptionRes = it)) }
                } else {
                    bucketItems?.let {
                        if (it.isNotEmpty()) {
                            for (item in it) {
                                items.add(BrowseListItem(item, FavoriteAddedHandler(this)))
                            }
                        }
                    }
                    BucketType.findSubtitleRes(bucketId)?.let { items.add(0, BrowsableBucketItem(descriptionRes = it)) }
                    // The tip goes at index min(4, size). With a subtitle and 10 items, size is 11
                    // and the tip lands after the subtitle and three items. With 2 items and no
                    // subtitle, it lands at index 2, at the end.
                    items.add(
                        Math.min(4, items.size),
                        BrowsableBucketItem(R.string.item_list_favorite_quicktip, R.drawable.ic_favorite_quicktip)
                    )
                }
                adapter.itemAdapter.set(items)

                // The network check runs before any navigation. Item rows need item information
                // with an itemId, because of the !!, and open ItemViewActivity with request code
                // 701. Supermarket rows open a store preview sheet instead.
                adapter.withOnClickListener(ThrottledItemClickListener { _, _, item, _ ->
                    if (ItemViewUtils.isNetworkAvailable(this)) {
                        when (item) {
                            is BrowseListItem -> {
                                val itemId = item.item?.information?.itemId!!
                                val itemIntent = Intent(this, ItemViewActivity::class.java)
                                itemIntent.putExtra("item_id", itemId)
                                itemIntent.putExtra("enter_from", "discover")
                                // The bucketId extra is set explicitly to null.
                                itemIntent.putExtra("bucketId", null as String?)
                                startActivityForResult(itemIntent, 701)
                                overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
                            }
                            is SupermarketItem -> StorePreviewBottomSheet(this, bucketId!!, item.storeInformation!!, CoroutineScope(Dispatchers.IO)).show()
                        }
                    } else {
                        Toast.makeText(this, R.string.generic_error_unable_to_connect_to_internet_please_try_again_later, Toast.LENGTH_SHORT).show()
                    }
                })

                // Children get full width and wrap-content height by default.
                mRecyclerView.layoutManager = object : LinearLayoutManager(this, VERTICAL, false) {

                    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }

                    // Tracks the visible items once, after the first completed layout
                    override fun onLayoutCompleted(state: RecyclerView.State?) {
                        super.onLayoutCompleted(state)

                        // Tracking from layout runs once each time firstLayoutPending is set.
                        if (!firstLayoutPending) return

                        val firstVisible = findFirstVisibleItemPosition()
                        val lastVisible = findLastVisibleItemPosition()
                        val visibleCount = lastVisible - firstVisible + 1
                        // With no visible rows yet, the flag stays set so that a later layout
                        // retries.
                        if (lastVisible < 0 || visibleCount <= 0) return

                        firstLayoutPending = false
                        trackVisibleItems()
                    }
                }

                val rv = findViewById<RecyclerView>(R.id.rvView)

                rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Scroll deltas from -10 to 10 are ignored. For example, dy=8 is skipped
                        // and dy=11 triggers tracking.
                        if (dy in INITIAL_OFFSET-10..INITIAL_OFFSET+10) return
                        trackVisibleItems()
                    }
                })

                val toolbarLayout = findViewById<View>(R.id.toolbarBucket)
                // The toolbar's parent ConstraintLayout carries CoordinatorLayout params.
                // ScrollBehavior is attached there with the toolbar and bottom views.
                val coordinatorLayout = toolbarLayout.parent as ConstraintLayout
                val scrollBehavior = (coordinatorLayout.layoutParams as CoordinatorLayout.LayoutParams)

                scrollBehavior.behavior = (ScrollBehavior(findViewById(R.id.toolbarBucket), findViewById(R.id.bottomView)))
                // Top padding is the top inset plus 68dp so the first row starts below the
                // toolbar, and bottom padding is the bottom inset. The subscription is registered
                // through addDisposable.
                addDisposable(getMargins().subscribe { margins ->
                    findViewById<RecyclerView>(R.id.rvView).setPadding(
                        findViewById<RecyclerView>(R.id.rvView).paddingLeft,
                        margins.top + ItemViewUtils.dpToPx(68),
                        findViewById<RecyclerView>(R.id.rvView).paddingRight,
                        margins.bottom
                    )
                })

                applyMarginsToViews(findViewById(R.id.toolbarBucket), findViewById(R.id.rvView))

                messageBar = findViewById(R.id.message_bar)
                // Returning here skips the error toast below.
                return
            }
        }
        // Reached when the id is missing or no bucket data matched it.
        Toast.makeText(this, getString(R.string.generic_err_undefined_error), Toast.LENGTH_SHORT).show()
        onBackPressed()
    }

    override fun onResume() {
        super.onResume()

        val itemImpressionManager = ItemImpressionManager.get(this)
        // Pending impressions are cleared before visible rows are checked again.
        itemImpressionManager.pendingImpressions.clear()

        val lm = findViewById<RecyclerView>(R.id.rvView).layoutManager as LinearLayoutManager
        // If rows are already visible, they are tracked at once. Otherwise tracking is deferred to
        // the next completed layout.
        if (lm.findFirstVisibleItemPosition() > -1) {
            trackVisibleItems()
        } else {
            firstLayoutPending = true
        }
    }

}
