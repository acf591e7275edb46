/*
 * Shows discover rows as a horizontal, one-page-at-a-time carousel with page dots and timed
 * auto-scroll. setDiscoverRow filters the row's items, fills the adapter and calls updateDots(0).
 * While the shared autoScrollEnabled flag is true, updateDots posts an AutoScrollTask after 3000
 * ms. That task scrolls on and calls updateDots again, so the loop keeps going. Scroll-state
 * changes redraw the dots for the page that is now fully visible. A fling clears the flag for
 * every carousel. CarouselEmptyListener runs selfRemovalRunnable once the adapter is emptied.
 */
package app.discover.careers

import androidx.recyclerview.widget.PagerSnapHelper
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.discover.DiscoverModel
import app.discover.bucket.CareersRow
import app.discover.bucket.CarouselRow
import app.discover.bucket.DiscoverBucketRow
import app.discover.bucket.HowItWorksRow
import app.discover.bucket.TriviaRow
import app.discover.carousel.DiscoverCarouselAdapter
import app.util2.ItemViewUtils.dpToPx
import com.app.tgtg.R
import com.app.tgtg.customview.SpeedyLinearLayoutManager
import kotlin.math.abs
import kotlinx.android.synthetic.main.discover_carousel.view.*

class CarouselView(context: Context) : DiscoverRowView(context) {
    private var bucketRow: DiscoverBucketRow? = null
    // Throws if read before setDiscoverRow has received a CarouselRow.
    val bucket: DiscoverBucketRow
        get() = bucketRow!!
    var visibleRows = ArrayList<DiscoverBucketRow>()
    // Run by CarouselEmptyListener when the last item is gone, after it has cancelled the pending
    // page move.
    var selfRemovalRunnable: Runnable? = null
    var dots: ArrayList<TextView>? = null
    // Every pending page move is posted here, so removeCallbacksAndMessages(null) cancels it. The
    // Handler binds to the looper of the thread that first touches it.
    val nextPageHandler by lazy { Handler() }
    val layoutManager: RecyclerView.LayoutManager
    var adapter: DiscoverCarouselAdapter

    @SuppressLint("ClickableViewAccessibility")
    val touchListener = View.OnTouchListener { _, ev ->
        mDetector.onTouchEvent(ev)
    }

    // Set near the end of init; the listener above reads it only when a touch arrives, after init
    // has finished.
    lateinit var mDetector: GestureDetector

    init {
        inflate(context, R.layout.discover_carousel, this)
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        layoutManager = SpeedyLinearLayoutManager(context)
        (layoutManager as SpeedyLinearLayoutManager).orientation = RecyclerView.HORIZONTAL
        carouselList.layoutManager = layoutManager
        adapter = DiscoverCarouselAdapter()
        carouselList.adapter = adapter
        // Snaps each scroll to a single page, so one item is fully visible at rest.
        PagerSnapHelper().attachToRecyclerView(carouselList)
        carouselList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // With one or no items there are no dots to move.
                if (adapter.items.size > 1) {
                    val currentPosition = (layoutManager as SpeedyLinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    // The result is -1 while no item is fully visible, for example mid-snap, and
                    // then the dots are left as they are.
                    if (currentPosition >= 0)
                        updateDots(currentPosition)
                }
            }
        })
        mDetector = GestureDetector(context, FlingListener())
        carouselList.setOnTouchListener(touchListener)
    }

    // Turns auto-scrolling off for good once the user flings the carousel.
    class FlingListener : GestureDetector.SimpleOnGestureListener() {
        private val minFlingX = 300
        private val minFlingVelocity = 300

        override fun onFling(downEvent: MotionEvent?, moveEvent: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            // Auto-scroll is off once the flag is false, so later flings are ignored.
            if (autoScrollEnabled && moveEvent != null) {
                try {
                    // moveEvent.x is the final touch position in view pixels, not the distance
                    // moved. A fling ending at x=250 never counts, whatever its speed.
                    if (abs(moveEvent.x) > minFlingX && abs(velocityX) > minFlingVelocity) {
                        autoScrollEnabled = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The fling is never consumed, so the list still scrolls from it.
            return false
        }
    }

    // Wider side padding leaves room around a multi-page carousel; a single card gets narrow 8dp
    // sides.
    fun setCarouselPadding(hasDots: Boolean) {
        if (hasDots) {
            carouselList.setPadding(dpToPx(24), 0, dpToPx(24), 0)
        } else {
            carouselList.setPadding(dpToPx(8), 0, dpToPx(8), 0)
        }
    }

    fun updateDots(position: Int) {
        dots = ArrayList()
        layoutDots.removeAllViews()
        // A negative position or at most one item leaves no dots and returns before any new page
        // move is posted.
        if (position < 0 || adapter.items.size <= 1) return

        // With 3 items and position 1, three dots are drawn and only the second one is filled.
        for (i in adapter.items.indices) {
            val dot = TextView(context)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(dpToPx(9), 0, dpToPx(9), 0)
            params.height = dpToPx(7)
            params.width = dpToPx(7)
            dot.layoutParams = params
            dot.background = context.getDrawable(if (i == position) R.drawable.discover_carousel_filled_dot_background
            else R.drawable.discover_carousel_empty_dot_background)
            layoutDots.addView(dot)
            // Reschedules the move to the next page
            if (autoScrollEnabled) {
                val update = AutoScrollTask(this, position)
                // Each pass cancels the previous post, so one AutoScrollTask for this position
                // remains and fires 3000 ms later.
                nextPageHandler.removeCallbacksAndMessages(null)
                nextPageHandler.postDelayed(update, 3000)
            }
        }
    }

    companion object {
        /**
         * Shared by all carousels and by AutoScrollTask. Nothing shown sets it back to true after
         * a fling.
         */
        var autoScrollEnabled: Boolean = true
    }


    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        if (discoverRow is CarouselRow) {
            bucketRow = discoverRow
            visibleRows = ArrayList()
            // Cards of the how-it-works, trivia and careers kinds are kept only while
            // DiscoverModel says to show them; all other items pass.
            for (item in discoverRow.items) {
                when (item) {
                    is HowItWorksRow -> if (DiscoverModel(context).shouldShowHowItWorksCard()) visibleRows.add(item)
                    is TriviaRow -> if (DiscoverModel(context).shouldShowTriviaCard()) visibleRows.add(item)
                    is CareersRow -> if (DiscoverModel(context).shouldShowCareersCard()) visibleRows.add(item)
                    else -> visibleRows.add(item)
                }
            }
            // Padding follows the filtered count, not the row's full item count.
            setCarouselPadding(visibleRows.size > 1)
            adapter.items.clear()
            adapter.items.addAll(visibleRows)
            adapter.notifyDataSetChanged()
            // The adapter reports removals here, which is how the carousel finds out that it has
            // become empty.
            adapter.removalListener = CarouselEmptyListener(this)
            // Draws the first dots and starts the auto-scroll cycle from page 0.
            updateDots(0)
        }
    }
}
