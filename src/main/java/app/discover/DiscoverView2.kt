/*
 * Hosts the discover screen: a vertical RecyclerView of rows, two dismissible top banners, a
 * loading indicator and an error view, all driven through the DiscoverPresenter callbacks. The
 * adapter's rows list holds all list content, and each callback clears or replaces it and then
 * calls notifyDataSetChanged. Top and bottom list padding come from the window insets that
 * MainActivity streams into applyMargins. That function runs again with an extra offset whenever
 * PanicBannerLayoutListener or VerifyEmailLayoutListener measures a banner's height. Popups need
 * an Activity context, and inset handling only happens inside MainActivity.
 */
package app.discover

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.discover.bucket.DiscoverBucketRow
import app.discover.bucket.LocationRow
import app.discover.careers.DiscoverAdapter
import app.discover.careers.DiscoverBucketPresenter
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.analytics.ItemImpressionManager
import app.model.filters.UiEvent
import app.ui.feedback.ConfirmPopupBuilder
import app.util2.AnimatorCallbacks
import app.util2.ItemViewUtils
import app.util2.TimeUtil
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.android.synthetic.main.discover_view.view.*
import app.util.setFilteredOnClickListener
import app.util.setVisible

class DiscoverView2 @JvmOverloads constructor(
    context: Context
) : LinearLayout(context), DiscoverPresenter {
    /**
     * Must be set through setPresenter before either banner's click handler runs; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var presenter: DiscoverView
    /**
     * Last top and bottom list padding written by applyMargins; openSearch starts its padding
     * animation from topPadding and keeps bottomPadding as is.
     */
    internal var topPadding = 0
    internal var bottomPadding = 0

    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: DiscoverAdapter

    /**
     * inflate must run first because synthetic properties such as bucketList look views up in the
     * inflated layout; the adapter is assigned before onRefresh, which reads the lateinit adapter.
     */
    init {
        inflate(context, R.layout.discover_view, this)
        applyMargins(this)
        bucketList.setHasFixedSize(true)
        bucketList.addItemDecoration(BottomSpacingDecoration())
        bucketList.addOnScrollListener(ScrollListener(this))
        bucketList.addOnChildAttachStateChangeListener(DiscoverItemAttachListener())
        layoutManager = LinearLayoutManager(context)
        bucketList.layoutManager = layoutManager
        // Every adapter callback slot receives a wrapper built around this view.
        adapter = DiscoverAdapter().apply {
            listener = DiscoverAdapterBinder(this@DiscoverView2)
            bucketConsumer = BucketAdapterConsumer(this@DiscoverView2)
            storeInfoConsumer = StoreInformationConsumer(this@DiscoverView2)
            itemConsumer = DiscoverItemConsumer(this@DiscoverView2)
            discoverItemConsumer = DiscoverItemAdapterConsumer(this@DiscoverView2)
            favoriteConsumer = AdapterConsumer(this@DiscoverView2)
        }
        bucketList.adapter = adapter

        // Starts with a single LocationRow until showSections supplies real rows.
        onRefresh()
    }

    companion object {
        /**
         * Only acts inside MainActivity; each call subscribes to its inset stream and hands the
         * subscription to the activity's addDisposable. paddingTopFromDimens is added to the top
         * inset, so an inset of 48 with a 120 px banner measured by a layout listener gives 48 +
         * 118 = 166 top padding.
         */
        fun applyMargins(discoverView: DiscoverView2, paddingTopFromDimens: Int = 0, applyToBottomNav: Boolean = false) {
            if (discoverView.context is MainActivity) {
                val mainActivity: MainActivity = discoverView.context as MainActivity
                mainActivity.getMargins().subscribe { value: BaseActivity.Insets ->
                    if (discoverView.panicBanner.visibility == View.VISIBLE) {
                        (discoverView.panicBanner.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            topMargin = value.top
                        }
                    }
                    if (discoverView.verifyEmailBanner.visibility == View.VISIBLE) {
                        (discoverView.verifyEmailBanner.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            topMargin = value.top
                        }
                    }
                    discoverView.topPadding = value.top + paddingTopFromDimens
                    // Bottom padding adds the bottom navigation height so the last row can scroll
                    // clear of it.
                    discoverView.bottomPadding =
                        value.bottom + mainActivity.view.calculateBottomNavHeight(false)
                    discoverView.bucketList.setPadding(
                        discoverView.bucketList.paddingLeft, discoverView.topPadding,
                        discoverView.bucketList.paddingRight, discoverView.bottomPadding)
                    // After re-padding, the list jumps back to its first row.
                    if (discoverView.bucketList != null) {
                        discoverView.bucketList.scrollToPosition(0)
                    }
                }.apply { (discoverView.context as MainActivity).addDisposable(this)}
            }
        }
    }

    /**
     * Resets the list to the location row, hides the spinner and lets errorView render the given
     * filter event.
     */
    override fun applyFilter(filterEvent: UiEvent) {
        onRefresh()
        loadingProgressBar.visibility = GONE
        errorView.showError(filterEvent)
    }

    /**
     * Takes the first and last visible adapter positions and refreshes only the views in that
     * range that implement DiscoverBucketPresenter; if either position is NO_POSITION, nothing
     * happens.
     */
    override fun clearFilters() {
        val layoutManager = bucketList.layoutManager as LinearLayoutManager
        var firstVisibleRow = layoutManager.findFirstVisibleItemPosition()
        var lastVisibleRow = layoutManager.findLastVisibleItemPosition()
        // Refresh every bucket row that is currently on screen
        if (firstVisibleRow != RecyclerView.NO_POSITION && lastVisibleRow != RecyclerView.NO_POSITION) {
            while (firstVisibleRow <= lastVisibleRow) {
                (layoutManager.findViewByPosition(firstVisibleRow) as? DiscoverBucketPresenter)?.refresh()
                // The post-increment compares the old index, so with first 2 and last 4, rows 2, 3
                // and 4 refresh and the loop stops after 4.
                if (firstVisibleRow++ == lastVisibleRow) {
                    break
                }
            }
        }
    }

    /**
     * Discards all rows and leaves only a LocationRow, forcing a full rebind.
     */
    override fun onRefresh() {
        adapter.rows.clear()
        adapter.rows.addAll(listOf(LocationRow()))
        adapter.notifyDataSetChanged()
    }

    /**
     * The layout listener is added before the banner is shown, so the next layout pass can measure
     * its height and feed it into applyMargins.
     */
    override fun selectBucket(message: String) {
        panicBanner.viewTreeObserver.addOnGlobalLayoutListener(PanicBannerLayoutListener(panicBanner, this))
        panicBanner.setVisible(true)
        panicMessage.text = message
        // Setting a click listener makes the banner clickable, so taps on it are consumed rather
        // than reaching the list beneath.
        panicBanner.setOnClickListener(NoOpClickListener)
        // Closing hides the banner, re-runs applyMargins with no extra offset, then tells the
        // presenter to show its empty state.
        panicClose.setFilteredOnClickListener {
            panicBanner.visibility = GONE
            applyMargins(this@DiscoverView2)
            presenter.showEmpty()
        }
    }

    /**
     * Returns early if the banner view is absent. Over 350 ms the banner fades out and slides up
     * by its own height, then is set GONE. Meanwhile the list's top padding animates down by the
     * same height, for example from 166 to 46 for a 120 px banner. topPadding itself keeps its old
     * value.
     */
    override fun openSearch() {
        if (verifyEmailBanner == null) return

        val height = verifyEmailBanner.height
        verifyEmailBanner.animate().alpha(0.0f).translationYBy(-height.toFloat())
            .setDuration(350L)
            .setListener(AnimatorCallbacks().apply {
                endConsumer = Consumer { verifyEmailBanner.visibility = GONE }
            }).start()

        ValueAnimator.ofInt(topPadding, (topPadding) - height).apply {
            addUpdateListener {
                // Left and right padding are read from this layout, not from bucketList.
                bucketList.setPadding(paddingLeft, it.animatedValue as Int, paddingRight, bottomPadding)
                bucketList.scrollToPosition(0)
            }
            duration = 350L
        }.start()
    }

    override fun onAttach() {
        loadingProgressBar.visibility = GONE
    }

    override fun onDetach() {
        loadingProgressBar.visibility = VISIBLE
    }

    /**
     * Shows the given index as a long toast.
     */
    override fun scrollToBucket(i: Int) {
        Toast.makeText(context, i.toString(), Toast.LENGTH_LONG).show()
    }

    override fun setPresenter(presenter: DiscoverView) {
        this.presenter = presenter
    }

    /**
     * The cast requires an Activity context; any other context throws ClassCastException.
     */
    override fun showBuckets() {
        ConfirmPopupBuilder(context as Activity).apply {
            this.setTitle(R.string.reservation_error_title_sold_out)
            this.messageText = context.getString(R.string.reservation_error_description_sold_out)
            this.setPositiveText(R.string.reservation_error_btn_sold_out)
        }.show()
    }

    /**
     * Shows the spinner and empties the list.
     */
    override fun onBucketsLoaded() {
        loadingProgressBar.visibility = VISIBLE
        adapter.rows.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * The message gets the formatted pickup start and the days until it. pickupInterval must be
     * non-null or the !! throws, and the positive button runs onBtnPress.
     */
    override fun showDirectionsDialog(item: Item, onBtnPress: () -> Unit) {
        ConfirmPopupBuilder(context as Activity).apply {
            setTitle(R.string.item_view_directions_certain_date_alert_header)
            messageText = context.getString(R.string.item_view_directions_certain_date_alert_description,
                TimeUtil.formatDate(context, item.pickupInterval?.intervalStart),
                TimeUtil.daysBetween(TimeUtil.parseUtcMillis(item.pickupInterval!!.intervalStart)))
            setPositiveText(R.string.item_view_directions_certain_date_alert_positive_btn_text)
            setPositiveAction(onBtnPress)
            setNegativeText(R.string.item_view_directions_certain_date_alert_negative_btn_text)
        }.show()
    }

    override fun reloadBuckets() {
        errorView.visibility = GONE
    }

    /**
     * Showing the banner clears any running animation, alpha and translation left by openSearch,
     * so it reappears in place. It also queues a layout listener that re-pads the list below the
     * banner. Hiding does not re-run applyMargins.
     */
    override fun setLoading(value: Boolean) {
        if (value) {
            verifyEmailBanner.run {
                this.viewTreeObserver.addOnGlobalLayoutListener(VerifyEmailLayoutListener(this, this@DiscoverView2))
                this.animate().cancel()
                this.alpha = 1.0f
                this.translationY = 0.0f
                this.setVisible(true)
                this.setFilteredOnClickListener {
                    presenter.hideLoading()
                }
            }
        } else {
            verifyEmailBanner.setVisible(false)
        }
    }

    override fun showSections(discoverRows: List<DiscoverBucketRow>) {
        // Pending impressions are cleared before the rows are replaced, so any queued for the old
        // rows are dropped.
        ItemImpressionManager.get(context).pendingImpressions.clear()
        loadingProgressBar.visibility = GONE
        adapter.rows.clear()
        adapter.rows.addAll(discoverRows)
        adapter.notifyDataSetChanged()

        context as MainActivity
    }

    /**
     * Each of the three listed options shows a popup whose positive button runs onBtnPress, then
     * tracks an event. BAG_ALLOWED tracks the plain prompt event and offers no cancel button; both
     * charge options track the fee prompt event. Any other option skips the dialog and runs
     * onBtnPress at once.
     */
    override fun showPackagingDialog(item: Item, onBtnPress: () -> Unit) {
        val trackEvent = AnalyticsEvent.SCREEN_PACKAGING_FEE_PROMPT

        when (item.information.packagingOption) {
            PackagingOptions.BAG_ALLOWED -> {
                ConfirmPopupBuilder(context as Activity).apply {
                    setTitle(R.string.item_view_directions_packaging_alert_header)
                    setMessage(R.string.item_view_directions_packaging_alert_description)
                    setPositiveText(R.string.item_view_directions_packaging_alert_btn_text)
                    setPositiveAction(onBtnPress)
                }.show()
                EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_PACKAGING_PROMPT)
            }
            PackagingOptions.ADDITIONAL_CHARGES_MAY_APPLY -> {
                ConfirmPopupBuilder(context as Activity).apply {
                    setTitle(R.string.item_view_packaging_additional_charge_alert_title)
                    setMessage(R.string.item_view_packaging_additional_charge_alert_description)
                    setPositiveText(R.string.item_view_directions_packaging_alert_btn_text)
                    setPositiveAction(onBtnPress)
                    setNegativeText(android.R.string.cancel)
                }.show()
                EventTrackingManager.instance.track(trackEvent)
            }
            PackagingOptions.ADDITIONAL_CHARGES_MANDATED -> {
                ConfirmPopupBuilder(context as Activity).apply {
                    setTitle(R.string.item_view_packaging_additional_mandated_charge_alert_title)
                    setMessage(R.string.item_view_packaging_additional_mandated_charge_alert_description)
                    setPositiveText(R.string.item_view_directions_packaging_alert_btn_text)
                    setPositiveAction(onBtnPress)
                    setNegativeText(android.R.string.cancel)
                }.show()
                EventTrackingManager.instance.track(trackEvent)
            }
            else -> onBtnPress()
        }
    }

    /**
     * Adds 65 dp below the last row, but only when the adapter holds more than one item, so the
     * lone LocationRow gets no extra space.
     */
    class BottomSpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.adapter!!.itemCount > 1 && parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                outRect.bottom = ItemViewUtils.dpToPx(65)
            }
        }
    }
}
