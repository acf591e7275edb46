/*
 * Drives the item detail screen: it registers with the view and model, shows any item passed in at
 * once, then fetches the item by id and binds it again when the fetch returns. The ItemPresenter
 * handlers read and change the shared item, isFavorite and itemLoaded fields, start model calls in
 * the given scope, and update the view or call the navigator. loadBucket fetches the nearby list
 * in the background, and trackItemView reports the screen.
 */
package app.itemview

import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.config.RemoteConfigManager
import app.util.convertDistance
import app.util.launchAndForget
import app.util2.ItemViewUtils
import app.util2.TimeUtil
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ItemViewPresenter(
    private val view: ItemViewContract,
    private val model: ItemViewModel,
    private val scope: CoroutineScope,
    private var item: Item?,
    private val navigator: ItemNavigator,
    itemId: String?,
    userId: String?,
    private val origin: String?,
    private var discoverBucket: String?
) : ItemPresenter {

    private var isFavorite: Boolean = false

    var itemLoaded: Boolean = false

    init {
        (view as ItemView).setPresenter(this)
        (model as ItemViewModel2).attachPresenter(this)

        if (itemId == null) {
            (navigator as CheckoutNavigator).setLoading(true)
        }

        item?.let { bindItem(it) }

        // Runs on the main thread so the view calls inside onItemLoaded happen there; itemLoaded
        // turns true only after a successful bind.
        scope.launch(Dispatchers.Main) {
            try {
                val fetched = model.fetchItem(itemId!!)
                this@ItemViewPresenter.item = fetched
                onItemLoaded(fetched)
                itemLoaded = true
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                navigator.setLoading(origin != null)
            }
        }

        view.enableAnimateView = true
    }

    /**
     * Main action handler
     */
    override fun onPrimaryAction() {

        val event = AnalyticsEvent.SCREEN_PACKAGING_FEE_PROMPT
        itemLoaded = false

        // Packaging options with ordinals 4 to 6 show a prompt before the item is opened
        when (item!!.information.packagingOption.ordinal) {
            // Ordinal 4 defers opening to the view's refresh callback and tracks the packaging
            // prompt, while 5 and 6 defer to the dismiss and favorite callbacks and track the
            // packaging fee prompt; any other ordinal opens the item straight away.
            4 -> {
                view.runOnRefresh { navigator.openItem(item!!) }
                EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_PACKAGING_PROMPT)
            }
            5 -> {
                view.runOnDismiss { navigator.openItem(item!!) }
                EventTrackingManager.instance.track(event)
            }
            6 -> {
                view.runOnFavorite { navigator.openItem(item!!) }
                EventTrackingManager.instance.track(event)
            }
            else -> navigator.openItem(item!!)
        }
    }

    /**
     * Price button handler
     */
    override fun onPriceClicked() {
        view.showMessage(model.getPriceText(item!!), false)
        loadBucket()
    }

    /**
     * Nearby favorite item button handler
     */
    override fun onNearbyFavoriteClicked(favItem: Item) {
        // The model call gets the inverse of the item's current flag; the snack below shows only
        // when the item was not yet a favorite, that is, when it is being added.
        scope.launchAndForget {
            model.setFavorite(favItem, !favItem.favorite)
        }

        if (!favItem.favorite) {
            view.setSoldOutCount(R.string.added_to_favorites_snack_message, R.drawable.ic_heart_small)
        }
    }

    /**
     * Favorite button handler
     */
    override fun onFavoriteClicked() {
        item ?: return

        // State and view flip before the model call starts, so the heart changes at once whatever
        // the request later does.
        isFavorite = !isFavorite

        view.setIsFavorite(isFavorite)

        if (!model.isLoggedIn()) {
            view.showSnackbar(item!!.information.itemId!!, isFavorite)
        }

        scope.launchAndForget {
            model.setFavorite(item!!, isFavorite)
        }


        // Only adding a favorite shows the confirmation and sends the tracking event; removing one
        // is silent.
        if (isFavorite) {
            view.setSoldOutCount(R.string.added_to_favorites_snack_message, R.drawable.ic_heart_small)
            EventTrackingManager.instance.trackWithParam(AnalyticsEvent.ACTION_ADD_TO_FAVORITES, "Source", "Item")
        }
    }

    private fun bindItem(item: Item) {
        // 3600000 ms is one hour: with 5 items and two hours left, low stock is made visible; with
        // 4 items or 30 minutes left, this call is skipped.
        if (item.itemsAvailable >= 5 && TimeUtil.millisUntil(item.purchaseEnd) > 3600000) {
            model.setLowStockVisible(true)
        }

        view.setModules(model.getModules())
        view.setItem(item)
        view.showEmptyState()
        view.showError()

        if (ItemViewUtils.isAvailableForSale(item)) {
            view.setIsFavorite(true)
            view.showLoading()
        } else {
            view.showMessage(model.getPriceText(item), false)
            view.hideModules()
        }

        // A purchase window closing within the next hour, for example 20 minutes left, clears the
        // favorite flag and enables the view; an ended window (zero or less) does not.
        if (TimeUtil.millisUntil(item.purchaseEnd) < 3600000 && TimeUtil.millisUntil(item.purchaseEnd) > 0) {
            view.setIsFavorite(false)
            view.setEnabled(true)
        }

        // The favorite state is taken from the item here, so later toggles in onFavoriteClicked
        // start from it.
        isFavorite = item.favorite

        view.setIsFavorite(isFavorite)
        view.setNewLabel(item.itemIsNew)
    }

    private fun onItemLoaded(item: Item) {
        bindItem(item)

        // Available items refresh the view and are tracked as presented; other items hide loading
        // and fetch the nearby bucket instead.
        if (ItemViewUtils.isAvailableForSale(item)) {
            view.refreshView()

            EventTrackingManager.instance.track(AnalyticsEvent.CORE_AVAILABLE_PRODUCT_PRESENTED)
        } else {
            view.hideLoading()
            loadBucket()
        }

        // With the remote flag on, the info section goes in at index 2. Otherwise the footer
        // section goes there only if a trust-score badge has rating group NONE, LIKED or LOVED,
        // compared ignoring case.
        if (RemoteConfigManager.isAverageRatingNewItemViewShown){
            view.showModuleAt(model.getInfoSection(), 2)
        } else {
            if (item.information.itemBadges!= null) {
                val showReviewWidget =
                    item.information.itemBadges!!.any {
                        it.badgeType.equals("OVERALL_RATING_TRUST_SCORE", true)
                        && (it.ratingGroup!!.equals("NONE", true) ||
                            it.ratingGroup!!.equals("LIKED", true) ||
                            it.ratingGroup!!.equals("LOVED", true))
                    }

                if(showReviewWidget){
                    view.showModuleAt(model.getFooterSection(), 2)
                }
            }
        }

        trackItemView()

        // Loading stays on only when the item is neither a favorite nor available for sale.
        view.setLoading(!(item.favorite || ItemViewUtils.isAvailableForSale(item)))
        view.showItemDetails(item, origin)
    }

    private fun loadBucket() {
        scope.launch(Dispatchers.Main) {
            // Any fetch failure ends the coroutine quietly, and runCatching keeps errors from
            // storing or showing the bucket inside it; an empty list adds no section.
            val response = try {
                val radius = convertDistance(model.getSearchRadius())
                model.fetchBucket(item!!, radius)
            } catch (t: Throwable) {
                return@launch
            }

            runCatching {
                if (response.items.isNotEmpty()) {
                    model.storeBucket(response)
                    view.showModuleAt(model.getHeaderSection(), 3)
                }
            }
        }

        view.showLoading()
    }

    fun trackItemView() {
        val item = item ?: return

        // Badge_Overall follows a different rule from the widget check in onItemLoaded: with the
        // remote flag it is true when an average rating exists, and otherwise only LIKED or LOVED
        // trust-score badges count, not NONE.
        HashMap<String, Any>().let {
            it["Available_Stock"] = item.itemsAvailable

            if (RemoteConfigManager.isAverageRatingNewItemViewShown) {
                val averageRating = item.information.averageOverallRating
                it["Badge_Overall"] = averageRating != null
            } else {
                if (item.information.itemBadges != null) {
                    val badge = item.information.itemBadges?.any {
                        it.badgeType.equals("OVERALL_RATING_TRUST_SCORE", true)
                                && (it.ratingGroup!!.equals("LIKED", true)
                                || it.ratingGroup!!.equals("LOVED", true))
                    } ?: false
                    it["Badge_Overall"] = badge
                } else {
                    it["Badge_Overall"] = false
                }
            }

            it["Packaging_Type"] = item.information.packagingOption.trackingName
            // A missing bucket falls back to "None" and a missing pickup start to false;
            // Future_Item is true while the pickup start is not yet past.
            it["Discover_Bucket"] = discoverBucket ?: "None"

            val pickupStart = item.pickupInterval.intervalStart

            if(pickupStart != null){
                it["Future_Item"] = !TimeUtil.isPastPickup(pickupStart)
            } else {
                it["Future_Item"] = false
            }

            if (RemoteConfigManager.isAverageRatingNewItemViewShown){
                it["Rating_Type"] = "Average"
            } else{
                it["Rating_Type"] = "Percentage"
            }

            EventTrackingManager.instance.trackEvent(AnalyticsEvent.SCREEN_ITEM, it)
        }
    }
}
