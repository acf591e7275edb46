/*
 * A screen-filling view that shows one item; it is driven by a presenter through ItemViewContract.
 * On creation it inflates its layout, treats its context as an ItemViewActivity host, applies the
 * host's margin updates and hooks motion-layout transitions. The presenter must call setItem and
 * setModules before showEmptyState, which builds the list adapter from the modules and fills the
 * header, price, status, rating and accessibility text. refreshView and hideModules defer their
 * bottom-nav work to one-shot global-layout listeners. The loading calls decide whether a
 * LoadingPopup appears when the view attaches to a window.
 */
package app.itemview

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ImpressionContextType
import app.analytics.ItemImpressionManager
import app.base.BaseActivity
import app.config.RemoteConfigManager
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.LoadingPopup
import app.util.addBottomMargin
import app.util.addPadding
import app.util.setFilteredOnClickListener
import app.util2.MotionCallbacks
import app.util2.daysBetween
import app.util2.ItemViewUtils.dpToPx
import app.util2.TimeUtil.formatDate
import app.util2.DisplayFormatter.formatPrice
import app.util2.getDisplayName
import app.util2.getStatusDrawableOrDefault
import app.util2.getStatusLabelOrDefault
import app.util2.isAvailableForSale
import app.util2.isPastPickup
import app.util2.loadCircleImage
import app.util2.loadRestImage
import app.util2.parseUtcMillis
import app.util2.pickupIntervalText
import app.itemview.description.BaseItemView
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.model.remote.item.response.Item
import java.text.DecimalFormat
import java.util.ArrayList
import kotlinx.android.synthetic.main.item_view_view.view.*

class ItemView(context: Context) : ConstraintLayout(context), ItemViewContract {

    // Set through setPresenter; the click handlers and adapter callbacks use it, so it must be set
    // before they can fire.
    internal lateinit var presenter: ItemPresenter

    // When true, finishing the transition to item_view_end animates the status height instead of
    // raising itemInfo.
    private var statusAnimationEnabled = false
    // Records whether the last animateStatusHeight call expanded, so a collapse runs only after an
    // expand.
    private var isInfoShown = false
    // Cleared by showLoading and set by hideLoading; onAttachedToWindow shows the popup only while
    // it is true.
    override var enableAnimateView = false
    // Written by setFavoriteVisible and read by BottomNavLayoutListener to decide whether the
    // countdown is shown.
    internal var isFomoEnabled = false
    // showEmptyState copies these into the adapter rows, so setModules must run first.
    private lateinit var modules: ArrayList<BaseItemView>
    lateinit var adapter: BucketAdapter
    internal lateinit var item: Item
    lateinit var host: BaseActivity
    // A two-digit minutes:seconds pattern used by the countdown.
    internal val timeFormat = "%02d:%02d"
    // Created on the first attach while animation is enabled, then reused by later attaches.
    private var attachTooltipHelper: LoadingPopup? = null

    init {
        inflate(context, R.layout.item_view_view, this)
        // Any context other than an ItemViewActivity makes this cast throw.
        host = context as ItemViewActivity

        // The subscription is handed to the host's disposables. Each emission applies the top
        // delta as padding to the back, favorite and store-name views, and the bottom delta as a
        // margin on btnPositive.
        host.addDisposable(host.getMargins().subscribe { margins ->
            with(findViewById<LinearLayout>(R.id.ibBackContainer)) {
                addPadding(top = margins.topDelta)
            }
            with(findViewById<LinearLayout>(R.id.ibFavoriteContainer)) {
                addPadding(top = margins.topDelta)
            }
            with(findViewById<TextView>(R.id.tvStoreNameTop)){
                addPadding(top = margins.topDelta)
            }
            with(findViewById<Button>(R.id.btnPositive)){
                addBottomMargin(margin = margins.bottomDelta)
            }
        })

        // Ending at item_view_end either expands the status or raises itemInfo. Starting from
        // item_view_view collapses the status if it was expanded and always drops itemInfo's
        // elevation to 0.
        findViewById<MotionLayout>(R.id.motionLayout).setTransitionListener(
            MotionCallbacks(completedCallback = { _, currentId ->
                if (currentId == R.layout.item_view_end) {
                    if (statusAnimationEnabled) {
                        animateStatusHeight(true)
                    } else {
                        itemInfo.elevation = 10f
                    }
                }
            }, startedCallback = { _, currentId, _ ->
                if (currentId == R.layout.item_view_view) {
                    if (statusAnimationEnabled && isInfoShown) {
                        animateStatusHeight(false)
                    }
                    itemInfo.elevation = 0f
                }
            }))
    }

    // Animates between 0 and bottomStatus's current height over 250 ms; for example, a 48 px
    // status runs 0 to 48 when shown. The values are applied by BottomStatusUpdateListener.
    private fun animateStatusHeight(show: Boolean) {
        val values = if (show) {
            floatArrayOf(0f, bottomStatus.height.toFloat())
        } else {
            floatArrayOf(bottomStatus.height.toFloat(), 0f)
        }
        val valueAnimator = ValueAnimator.ofFloat(*values)
        valueAnimator.addUpdateListener(BottomStatusUpdateListener(this, valueAnimator))

        valueAnimator.duration = 250L
        valueAnimator.start()
        // The flag changes when the animation starts, not when it ends.
        isInfoShown = show
    }

    override fun setPresenter(presenter: ItemPresenter) {
        this.presenter = presenter
    }

    // Only records a detail impression with the given source; no view changes.
    override fun showItemDetails(item: Item, source: String?) {
        ItemImpressionManager.get(context).addImpression(
            item, ImpressionContextType.DETAIL, null, 0, 0, source
        )
    }

    // Wires back, favorite and the primary button. If the pickup start passes isPastPickup, the
    // primary action runs directly. Otherwise a popup shows the start date and days remaining, and
    // its positive button runs the same action.
    override fun showError() {
        ibBack.setOnClickListener(ItemViewClickListener(0, this))
        ibFavorite.setOnClickListener(ItemViewClickListener(1, this))

        btnPositive.setFilteredOnClickListener {
            if (item.pickupInterval.intervalStart.isPastPickup()) {
                presenter.onPrimaryAction()
            } else {
                val onBtnPress = {
                    presenter.onPrimaryAction()
                }
                ConfirmPopupBuilder(context as ItemViewActivity)
                    .setTitle(R.string.item_view_directions_certain_date_alert_header)
                    .apply {
                        messageText = context.getString(
                            R.string.item_view_directions_certain_date_alert_description,
                            formatDate(
                                context,
                                item.pickupInterval?.intervalStart
                            ),
                            item.pickupInterval.intervalStart.parseUtcMillis().daysBetween()
                        )
                    }
                    .setPositiveText(R.string.item_view_directions_certain_date_alert_positive_btn_text)
                    .setPositiveAction(onBtnPress)
                    .setNegativeText(R.string.item_view_directions_certain_date_alert_negative_btn_text)
                    .show()
            }
        }
    }


    // Each call registers a new BottomNavLayoutListener, which fires on the next layout and then
    // removes itself.
    override fun refreshView() {
        findViewById<LinearLayout>(R.id.bottomNav).apply {
            viewTreeObserver.addOnGlobalLayoutListener(BottomNavLayoutListener(this, this@ItemView))
        }
    }


    // Clearing the listener leaves the button showing the message with no click action.
    override fun showMessage(message: String, enabled: Boolean) {
        btnPositive.text = message
        btnPositive.isEnabled = enabled
        btnPositive.setOnClickListener(null)
    }

    // The struck-through old price is shown only when a display value exists with non-zero minor
    // units. For example, minorUnits 0 hides the view with GONE.
    private fun setOldPrice(item: Item) {
        if (item.information.displayValue != null && item.information.displayValue!!.minorUnits != 0) {
            tvOldPrice.text = formatPrice(item.information.displayValue, 1)
            tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            Log.d("BrowseListItem", "Value: ${item.information.displayValue} ")
        } else tvOldPrice.visibility = View.GONE
    }

    override fun runOnDismiss(onBtnPress: () -> Unit) {
        ConfirmPopupBuilder(context as ItemViewActivity)
            .setTitle(R.string.item_view_packaging_additional_charge_alert_title)
            .setMessage(R.string.item_view_packaging_additional_charge_alert_description)
            .setPositiveText(R.string.item_view_directions_packaging_alert_btn_text)
            .setPositiveAction(onBtnPress)
            .setNegativeText(android.R.string.cancel)
            .show()
    }

    override fun runOnFavorite(onBtnPress: () -> Unit) {
        ConfirmPopupBuilder(context as ItemViewActivity)
            .setTitle(R.string.item_view_packaging_additional_mandated_charge_alert_title)
            .setMessage(R.string.item_view_packaging_additional_mandated_charge_alert_description)
            .setPositiveText(R.string.item_view_directions_packaging_alert_btn_text)
            .setPositiveAction(onBtnPress)
            .setNegativeText(android.R.string.cancel)
            .show()
    }

    // Unlike runOnDismiss and runOnFavorite, this popup sets no negative button.
    override fun runOnRefresh(onBtnPress: () -> Unit) {
        ConfirmPopupBuilder(context as ItemViewActivity)
            .setTitle(R.string.item_view_directions_packaging_alert_header)
            .setMessage(R.string.item_view_directions_packaging_alert_description)
            .setPositiveText(R.string.item_view_directions_packaging_alert_btn_text)
            .setPositiveAction(onBtnPress)
            .show()
    }

    // Stores the favorite change as the activity's RESULT_OK data, so the caller receives it when
    // this activity finishes.
    override fun showSnackbar(itemId: String, isFavorite: Boolean) {
        val data = Intent().apply {
            putExtra("favorite_changed", true)
            putExtra("itemId", itemId)
            putExtra("favorite", isFavorite)
        }
        (context as Activity).setResult(Activity.RESULT_OK, data)
    }


    // Needs item, modules and presenter set. Each call makes a new adapter, which drops any rows
    // that showModuleAt inserted earlier.
    override fun showEmptyState() {
        adapter = BucketAdapter(item) {
            presenter.onNearbyFavoriteClicked(it as Item)
        }

        // Clearing first means the rows hold exactly the current modules.
        adapter.rows.clear()
        adapter.rows.addAll(modules)

        val layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }

        rvItemList.layoutManager = layoutManager
        rvItemList.adapter = adapter

        host.loadRestImage(item.information.coverPicture.currentUrl, coverImage)
        host.loadCircleImage(item.store.logoPicture.currentUrl, ivStoreLogo)
        tvStoreNameTop.text = item.store.storeNameAndBranch
        // For an item not available for sale, bottomStatus keeps its existing text and background.
        if (item.isAvailableForSale()) {
            bottomStatus.text = context.getStatusLabelOrDefault(item)
            bottomStatus.background = context.getStatusDrawableOrDefault(item)
        }
        tvPrice.text = formatPrice(item.information.displayPrice, 1)
        setOldPrice(item)

        // Status
        status.text =
            if (item.pickupInterval.intervalStart != null && !item.pickupInterval.intervalStart.isPastPickup()) {
                context.getString(R.string.discover_bucket_collection_in_certain_date)
                    .format(item.pickupInterval.intervalStart.parseUtcMillis().daysBetween())
            } else {
                context.getStatusLabelOrDefault(item)
            }
        status.background = context.getStatusDrawableOrDefault(item)
        status.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4))

        // Items not available for sale dim the cover and gradient to 40% opacity.
        coverImage.alpha = if (item.isAvailableForSale()) 1f else 0.4f
        coverImageGradient.alpha = if (item.isAvailableForSale()) 1f else 0.4f


        val pickupTImeSpannable = context.pickupIntervalText(item.pickupInterval, item.itemState, false)
        storeName.text = item.store.storeNameAndBranch ?: ""
        val starImg = ImageSpan(context, R.drawable.star_selected_small, DynamicDrawableSpan.ALIGN_BASELINE)
        val displayName = context.getDisplayName(item)

        if (RemoteConfigManager.isAverageRatingNewItemViewShown) {
            if (item.information.averageOverallRating != null) {
                // Four spaces separate the name and the rating. The span covers index name length
                // + 2, the third space. For example, "Bag" gives "Bag    4.5", and the star
                // replaces index 5. "#.0" formats 0.5 as ".5".
                itemName.text = "$displayName    ${DecimalFormat("#.0").format(item.information.averageOverallRating!!.rating)}"
                val str: Spannable = SpannableString(itemName.text)
                str.setSpan(starImg, displayName!!.length + 2, displayName.length + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemName.text = str
            } else {
                itemName.text = displayName
            }
        } else {
            itemName.text = displayName
        }
        pickupTime.text = pickupTImeSpannable
        // Joins the key fields with "... " into one description for screen readers.
        val builder = StringBuilder()
        builder.append("${item.store.storeNameAndBranch}... ")
        builder.append("${context.getDisplayName(item)}... ")
        builder.append("${context.getStatusLabelOrDefault(item)}... ")
        builder.append("${context.pickupIntervalText(item.pickupInterval, item.itemState, false)}... ")
        builder.append(String.format(context.getString(R.string.voice_over_sale_price), formatPrice(item.information.displayPrice, 1)) + "... ")
        builder.append(String.format(context.getString(R.string.voice_over_regular_value), formatPrice(item.information.displayValue, 1)) + "... ")

        Log.d("ItemViewPresenter", "builder: $builder")

        itemInfo.contentDescription = builder.toString()

        // After 2 s, focuses itemInfo and announces its description.
        Handler().postDelayed({
            itemInfo.requestFocus()
            itemInfo.announceForAccessibility(itemInfo.contentDescription)
        }, 2000)
    }

    override fun setNewLabel(isNew: Boolean) {
        newLabel.visibility = (if (isNew) View.VISIBLE else View.GONE)
    }

    override fun setIsFavorite(value: Boolean) {
        if (value) {
            ibFavorite.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_filled))
        } else {
            ibFavorite.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_empty))
        }
    }

    // Stores the flag that decides whether BottomNavLayoutListener shows the countdown.
    override fun setFavoriteVisible(value: Boolean) {
        isFomoEnabled = value

    }

    // Dismisses any popup and stops later attaches from showing it.
    override fun showLoading() {
        attachTooltipHelper?.dismiss()
        enableAnimateView = false
    }

    override fun hideLoading() {
        enableAnimateView = true
    }

    // Needs the adapter from showEmptyState; a null module is ignored.
    override fun showModuleAt(module: BaseItemView?, position: Int) {
        if (module != null) {
            adapter.rows.add(position, module)
            adapter.notifyItemInserted(position)
        }
    }

    // Pads the list on the next layout and shows bottomNavLayout at once, without the slide-up or
    // countdown.
    override fun hideModules() {
        findViewById<LinearLayout>(R.id.bottomNav).apply {
            viewTreeObserver.addOnGlobalLayoutListener(RecyclerPaddingListener(this, this@ItemView))
        }
        findViewById<LinearLayout>(R.id.bottomNavLayout).isVisible = true
    }

    override fun setModules(data: ArrayList<BaseItemView>) {
        modules = data
    }

    override fun setItem(item: Item) {
        this.item = item
    }

    override fun setSoldOutCount(secondsDiff: Int, maxCount: Int) {
        messageBar.show(secondsDiff, maxCount)
    }

    override fun setStatusAnimationEnabled(enabled: Boolean) {
        statusAnimationEnabled = enabled
    }

    // The tooltip fades in over 400 ms after a 1 s delay; its end action starts
    // TooltipHideRunnable.
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            favoriteTooltip.apply {
                alpha = 0f
                translationY = -20f
                visibility = View.VISIBLE
                animate().apply {
                    duration = 400L
                    alpha(1f)
                    // Here animate() resolves to the tooltip's own animator, so the slide back to
                    // 0 joins the same animation.
                    animate().translationY(0f)
                    startDelay = 1000L
                    withEndAction(TooltipHideRunnable(favoriteTooltip))
                    start()
                }
            }
        } else {
            favoriteTooltip.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (enableAnimateView) {
            // The existing popup is reused, or a new one is created.
            attachTooltipHelper = (attachTooltipHelper ?: LoadingPopup(context)).apply {
                show(this@ItemView)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachTooltipHelper?.dismiss()
    }

}
