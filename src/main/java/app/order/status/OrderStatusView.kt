/*
 * Binds one order into a status card that sits as a row in a RecyclerView: pickup window, price
 * breakdown, order id, store, extra and food-handling notes, packaging, a status icon with text,
 * and which help or cancel buttons show. bindOrder does all of this work and can be called again
 * on the same view; it keeps the last state in orderState, so a state change between two binds
 * fades the status text and icon out and back in instead of swapping them at once. Many views are
 * only switched on or off in some branches, so their visibility carries over from the previous
 * bind or the layout default. Click listeners are set again on every bind and cast the context to
 * Activity or OrderActivity, so the view must be hosted by one. setCancelVisible and
 * setNeedHelpVisible let the host change the buttons after a bind.
 */
package app.order.status

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.helpdesk.questions.HelpDeskQuestions
import app.order.repository.RedeemOrderAction
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.PricePartView
import app.util.isNotEmptyCollection
import app.util.setFilteredOnClickListener
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import app.util2.SimpleAnimatorListener
import app.util2.TimeUtil
import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory
import com.app.tgtg.activities.helpdesk.ui.ChooseQuestionActivity
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.activities.storeview.StoreViewActivity
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState

class OrderStatusView(context: Context) : OrderItemView(context) {

    /**
     * Null until the first bind, so the first bind never counts as a state change and shows the
     * status without animation.
     */
    private var orderState: OrderState? = null

    init {
        inflate(context, R.layout.order_status_module_view, this)
        // Full width and content height, given as RecyclerView params so the view fits as a list
        // row.
        layoutParams =
            RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bindOrder(order: Order) {
        // Stored on the inherited property so click handlers that read this.order later see the
        // latest bound order.
        this.order = order
        // True only when an earlier bind saw a different state, e.g. a previous state, then a new
        // one on rebind; it drives the fade animation and, for ordinal 4, the uncollected message.
        val stateChanged = orderState != null && orderState != order.state
        orderState = order.state

        val todayStr = context.getString(R.string.generic_collection_time_label_today)
        val tomorrowStr = context.getString(R.string.generic_collection_time_label_tomorrow)
        // Both formats are built up front from the interval start and are used further down only
        // for some state ordinals.
        val collectDateShort = TimeUtil.formatDate(context, order.pickupInterval?.intervalStart)
        val collectDateLong = TimeUtil.formatDateWithYear(context, order.pickupInterval?.intervalStart)

        // The collection layout is only turned on here, never hidden, so with no pickup interval
        // it keeps its earlier visibility.
        if (order.state != OrderState.REFUNDED_OR_CANCELLED) {
            order.pickupInterval?.let {
                findViewById<ConstraintLayout>(R.id.collectionInfoLayout).apply {
                    visibility = View.VISIBLE
                }
                val collectTimeFrom = TimeUtil.formatUtcTime(context, it.intervalStart)
                val collectTimeTo = TimeUtil.formatUtcTime(context, it.intervalEnd)
                findViewById<TextView>(R.id.tvCollectTime).text = context.getString(R.string.order_status_collect_time).format(collectTimeFrom, collectTimeTo)
            }
        }

        findViewById<TextView>(R.id.tvQuantityLabel).text = context.getString(R.string.order_status_quantity).format(order.quantity)

        // Cleared first so that repeated binds do not stack duplicate price rows.
        findViewById<LinearLayout>(R.id.priceContainer).removeAllViews()

        // Tax lines only appear when the order asks for them and has at least one tax entry: a
        // subtotal row, then one row per tax.
        if (order.showSalesTaxes == true && order.salesTaxes.isNotEmptyCollection()) {
            findViewById<LinearLayout>(R.id.priceContainer).addView(
                PricePartView(
                    context,
                    resources.getString(R.string.checkout_view_label_subtotal_amount),
                    DisplayFormatter.formatPrice(order.priceExcludingTaxes),
                )
            )
            // Taxes without a description are skipped, so the shown rows need not add up to the
            // total.
            order.salesTaxes?.forEach { salesTax ->
                salesTax.taxDescription?.let {
                    findViewById<LinearLayout>(R.id.priceContainer).addView(
                        PricePartView(
                            context,
                            it,
                            DisplayFormatter.formatPrice(salesTax.taxAmount),
                        )
                    )
                }
            }
        }
        // The total row is always added last, with the extra flag set, whether or not tax rows
        // were shown.
        findViewById<LinearLayout>(R.id.priceContainer).addView(
            PricePartView(
                context,
                resources.getString(R.string.checkout_view_label_total_amount),
                DisplayFormatter.formatPrice(order.priceIncludingTaxes),
                true,
            )
        )

        // The current text of bigOrderId decides the mode: with an id like "ABC12345" and an empty
        // or 4-character display, it shows "2345" and the tap-to-see label; once the full id has
        // been shown, its length is above 4 and later binds keep it full.
        if (order.orderId.length > 4 && findViewById<TextView>(R.id.bigOrderId).text.toString().length <= 4) {
            findViewById<TextView>(R.id.tvOrderID).text = context.getString(R.string.order_status_order_id_click_to_see)
            findViewById<TextView>(R.id.bigOrderId).text = order.orderId.substring(order.orderId.length - 4)
        } else {
            findViewById<TextView>(R.id.tvOrderID).text = context.getString(R.string.order_status_order_id)
            findViewById<TextView>(R.id.bigOrderId).text = order.orderId
        }
        findViewById<TextView>(R.id.tvStoreName).text = order.storeName
        findViewById<TextView>(R.id.storeAddress).text = order.pickupLocation?.address?.streetAddress

        // Opens the store screen with a slide transition; the store id extra is left out when the
        // order has none.
        findViewById<ConstraintLayout>(R.id.storeInfoLayout).setFilteredOnClickListener {
            val activity = context as Activity
            val intent = Intent(activity, StoreViewActivity::class.java)
            order.storeId?.let { storeId ->
                intent.putExtra("store_id", storeId)
            }
            intent.putExtra("from_deeplink", false)
            intent.putExtra("we_care", false)
            activity.startActivity(intent)
            (context as Activity).overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        }

        // Shown only when collection info exists; the layout is not hidden here when it is null.
        order.itemCollectionInfo?.let {
            findViewById<ConstraintLayout>(R.id.extraInfoLayout).apply {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tvExtraInfo).text = it
            findViewById<ConstraintLayout>(R.id.extraInfoLayout).setFilteredOnClickListener {
                val popup = ConfirmPopupBuilder(context as Activity)
                popup.setTitle(R.string.order_what_is_next_important_title)
                // Reads the order at click time, so after a rebind the popup shows the newer
                // order's text.
                popup.messageText = this.order!!.itemCollectionInfo
                popup.setPositiveText(R.string.allergens_popup_positive_button)
                popup.show()
            }
        }

        var foodSafetyInfo: String? = null

        // A buffet order always gets some text, falling back to the default instructions string.
        if (order.isBuffet) {
            foodSafetyInfo = order.buffetHandlingInstruction
                ?: resources.getString(R.string.item_view_buffet_instructions)
        }

        // When both exist they are joined with a blank line, e.g. buffet text, then " \n\n ", then
        // the food handling text; blank food handling text is ignored.
        if (!order.foodHandlingInstruction.isNullOrBlank() && foodSafetyInfo != null) {
            foodSafetyInfo = StringBuilder().append(foodSafetyInfo).append(" \n\n ")
                .append(order.foodHandlingInstruction)
                .toString()
        } else if (!order.foodHandlingInstruction.isNullOrBlank()) {
            foodSafetyInfo = order.foodHandlingInstruction
        }

        // The popup shows the full instruction even if the text view shows less.
        foodSafetyInfo?.let { instruction ->
            findViewById<TextView>(R.id.tvFoodSafety).text = instruction
            findViewById<ConstraintLayout>(R.id.foodSafetyLayout).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.foodSafetyLayout).setFilteredOnClickListener {
                val popup = ConfirmPopupBuilder(context as Activity)
                popup.setTitle(R.string.item_view_description_food_handling_popup_title)
                popup.messageText = instruction
                popup.setPositiveText(R.string.allergens_popup_positive_button)
                popup.show()
            }
            findViewById<TextView>(R.id.tvFoodSafety).also { textView ->
                val btn = findViewById<TextView>(R.id.foodSafetyBtn)
                // A new global layout listener is added on each bind, with the text view passed in
                // twice and the button as the third argument.
                textView.viewTreeObserver.addOnGlobalLayoutListener(
                    EllipsisVisibilityListener(textView, textView, btn)
                )
            }
        } ?: run {
            findViewById<ConstraintLayout>(R.id.foodSafetyLayout).visibility = View.GONE
        }

        // Branches are keyed by the packaging option's ordinal
        when (order.packagingOption.ordinal) {
            // Ordinal 0 hides the packaging block; other ordinals only set its text, and unknown
            // ordinals change nothing.
            0 -> findViewById<ConstraintLayout>(R.id.packagingLayout).visibility = View.GONE
            1 -> findViewById<TextView>(R.id.tvPackaging).text = context.getString(R.string.item_view_directions_packaging_cant_bring_anything)
            2 -> findViewById<TextView>(R.id.tvPackaging).text = context.getString(R.string.item_view_directions_packaging_bag_allowed)
            3 -> findViewById<TextView>(R.id.tvPackaging).text = context.getString(R.string.item_view_directions_packaging_must_bring_bag)
            4 -> findViewById<TextView>(R.id.tvPackaging).text = context.getString(R.string.item_view_directions_packaging_must_bring_packaging)
            5 -> findViewById<TextView>(R.id.tvPackaging).text = context.getText(R.string.item_view_packaging_additional_charge_description)
            6 -> findViewById<TextView>(R.id.tvPackaging).text = context.getText(R.string.item_view_packaging_additional_mandated_charge_description)
            else -> {}
        }

        val state = order.state
        // A null state leaves the status text and icon as they were.
        if (state != null) {
            var newDrawableId: Drawable? = null
            var statusText = ""
            // Branches are keyed by the order state's ordinal
            when (state.ordinal) {
                // Ordinals 0 and 3 share the reserved checkmark icon and differ only in text.
                0 -> {
                    newDrawableId = context.getDrawable(R.drawable.ic_reserved_circle_checkmark)
                    statusText = context.getString(R.string.order_status_state_active)
                }

                3 -> {
                    statusText = context.getString(R.string.order_status_state_unredeemed)
                    newDrawableId = context.getDrawable(R.drawable.ic_reserved_circle_checkmark)
                }

                2 -> {
                    newDrawableId = context.getDrawable(R.drawable.ic_cancelled_circle_x)
                    statusText = context.getString(R.string.order_status_state_cancelled)
                }

                1 -> {
                    newDrawableId = context.getDrawable(R.drawable.ic_collected_circle_checkmark)
                    statusText = context.getString(R.string.order_status_state_redeemed)
                }

                4 -> {
                    statusText = context.getString(R.string.order_status_state_uncollected)
                    newDrawableId = context.getDrawable(R.drawable.ic_not_collected)
                }

                else -> {
                    newDrawableId = context.getDrawable(R.drawable.ic_reserved_circle_checkmark)
                    statusText = ""
                }
            }

            // On a state change, text and icon fade to 0 over 500 ms; each end callback swaps in
            // the new content, then fades back in.
            if (stateChanged) {
                val statusListener = SimpleAnimatorListener()
                statusListener.onEnd = {
                    findViewById<TextView>(R.id.tvStatus).setTextAppearance(
                        if (state == OrderState.UNREDEEMED) {
                            R.style.body_highlighted_red
                        } else {
                            R.style.body_highlighted_black
                        }
                    )
                    findViewById<TextView>(R.id.tvStatus).text = statusText
                    findViewById<TextView>(R.id.tvStatus).animate().alpha(1f).setListener(null)
                }
                findViewById<TextView>(R.id.tvStatus).animate().alpha(0f).setDuration(500L).setListener(statusListener)
                val iconListener = SimpleAnimatorListener()
                iconListener.onEnd = {
                    findViewById<ImageView>(R.id.imStatus).setImageDrawable(newDrawableId)
                    findViewById<ImageView>(R.id.imStatus).animate().alpha(1f).setListener(null)
                }
                findViewById<ImageView>(R.id.imStatus).animate().alpha(0f).setDuration(500L).setListener(iconListener)

                // Updated on the spot only when the new state is REFUNDED_OR_CANCELLED; other
                // states rely on the second when block below.
                if (state == OrderState.REFUNDED_OR_CANCELLED) {
                    // Layout transitions on the parent are switched off before the many visibility
                    // changes below.
                    findViewById<LinearLayout>(R.id.parentLayout).setLayoutTransition(null)
                    findViewById<TextView>(R.id.cancelledInfoText).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                    findViewById<TextView>(R.id.cancelOrderHelpText).visibility = View.GONE
                    findViewById<TextView>(R.id.btnNeedHelp).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.collectionInfoLayout).visibility = View.GONE
                    findViewById<ImageView>(R.id.bottomMarginView).visibility = View.GONE
                    findViewById<TextView>(R.id.btnNeedHelp).visibility = View.VISIBLE
                    // The views share one animator each, so these listeners replace the ones set above
                    val delayedStatusListener = SimpleAnimatorListener()
                    delayedStatusListener.onEnd = {
                        findViewById<TextView>(R.id.tvStatus).text = statusText
                        findViewById<TextView>(R.id.tvStatus).animate().alpha(1f).setListener(null)
                    }
                    // Same fade as above but started 500 ms later; this text callback does not
                    // reset the text appearance.
                    findViewById<TextView>(R.id.tvStatus).animate().alpha(0f).setDuration(500L)
                        .setListener(delayedStatusListener)
                        .setStartDelay(500L)
                    val delayedIconListener = SimpleAnimatorListener()
                    delayedIconListener.onEnd = {
                        findViewById<ImageView>(R.id.imStatus).setImageDrawable(newDrawableId)
                        findViewById<ImageView>(R.id.imStatus).animate().alpha(1f).setListener(null)
                    }
                    findViewById<ImageView>(R.id.imStatus).animate().alpha(0f).setDuration(500L)
                        .setListener(delayedIconListener)
                        .setStartDelay(500L)
                }
            } else {
                // Without a state change the new content is set at once, with red styling only for
                // UNREDEEMED.
                if (state == OrderState.UNREDEEMED) {
                    findViewById<TextView>(R.id.tvStatus).setTextAppearance(R.style.body_highlighted_red)
                } else {
                    findViewById<TextView>(R.id.tvStatus).setTextAppearance(R.style.body_highlighted_black)
                }
                findViewById<TextView>(R.id.tvStatus).text = statusText
                findViewById<ImageView>(R.id.imStatus).setImageDrawable(newDrawableId)
            }
        }

        // Sets the date line and button visibility per ordinal; a null state or unknown ordinal
        // leaves them unchanged.
        when (order.state?.ordinal) {
            1 -> {
                findViewById<ImageView>(R.id.imStatus).setImageTintMode(null)
                findViewById<TextView>(R.id.tvCollectDate).text =
                    context.getString(R.string.order_status_collect_date_post)
                        .format(collectDateLong)
                findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                findViewById<TextView>(R.id.cancelOrderHelpText).visibility = View.GONE
                findViewById<TextView>(R.id.btnNeedHelp).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.uncollectedMessageLayout).visibility = View.GONE
            }

            0 -> {
                // Ordinal 0 requires a pickup interval start; a missing one throws here.
                val intervalStart = order.pickupInterval?.intervalStart!!
                // Today or tomorrow is put in front of the short date; other days pass an empty
                // prefix.
                if (TimeUtil.isToday(intervalStart)) {
                    findViewById<TextView>(R.id.tvCollectDate).text =
                        context.getString(R.string.order_status_collect_date_pre)
                            .format(todayStr, collectDateShort)
                } else if (TimeUtil.isTomorrow(intervalStart)) {
                    findViewById<TextView>(R.id.tvCollectDate).text =
                        context.getString(R.string.order_status_collect_date_pre)
                            .format(tomorrowStr, collectDateShort)
                } else {
                    findViewById<TextView>(R.id.tvCollectDate).text =
                        context.getString(R.string.order_status_collect_date_pre)
                            .format("", collectDateShort)
                }
                findViewById<ConstraintLayout>(R.id.uncollectedMessageLayout).visibility = View.GONE
            }

            3 -> {
                findViewById<ImageView>(R.id.imStatus).setImageTintMode(null)
                findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                findViewById<TextView>(R.id.btnNeedHelp).visibility = View.VISIBLE
                findViewById<TextView>(R.id.cancelOrderHelpText).visibility = View.GONE
                findViewById<TextView>(R.id.tvCollectDate).text = context.getString(R.string.order_status_collect_date_unredeemed_pre).format(collectDateLong)
                findViewById<ConstraintLayout>(R.id.collectionInfoLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.bottomMarginView).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.uncollectedMessageLayout).visibility = View.GONE
            }

            4 -> {
                findViewById<ImageView>(R.id.imStatus).setImageTintMode(null)
                findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                findViewById<TextView>(R.id.btnNeedHelp).visibility = View.VISIBLE
                findViewById<TextView>(R.id.cancelOrderHelpText).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.collectionInfoLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCollectDate).text = context.getString(R.string.order_status_collect_date_unredeemed_pre).format(collectDateLong)
                findViewById<ImageView>(R.id.bottomMarginView).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.extraInfoLayout).visibility = View.GONE
                // The uncollected message is only shown on a live change to this state, not when
                // the order first binds already in it.
                if (stateChanged) {
                    findViewById<ConstraintLayout>(R.id.uncollectedMessageLayout).visibility = View.VISIBLE
                }
                findViewById<ConstraintLayout>(R.id.packagingLayout).visibility = View.GONE
            }

            2 -> {
                findViewById<ImageView>(R.id.imStatus).setImageTintMode(null)
                findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                findViewById<TextView>(R.id.btnNeedHelp).visibility = View.VISIBLE
                findViewById<TextView>(R.id.cancelOrderHelpText).visibility = View.GONE
                findViewById<TextView>(R.id.cancelledInfoText).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.collectionInfoLayout).visibility = View.GONE
                findViewById<ImageView>(R.id.bottomMarginView).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.uncollectedMessageLayout).visibility = View.GONE
            }

            else -> {}
        }

        // The combined store name and branch is what goes into the store name view, not plain
        // storeName set earlier.
        val couponBrandingString = order.storeNameAndBranch

        ItemViewUtils.bindNameViews(
            context,
            findViewById<TextView>(R.id.tvStoreName),
            couponBrandingString,
            findViewById<TextView>(R.id.tvItemName),
            order.itemName,
            order.quantity ?: 0
        )

        // Replaces nothing above, since it is on a different view; it uses a safe cast and does
        // nothing outside OrderActivity or without a store id, and has no transition.
        findViewById<TextView>(R.id.tvStoreName).setFilteredOnClickListener {
            val activity = context as? OrderActivity
            order.storeId?.let { storeId ->
                if (activity != null) {
                    val intent = Intent(activity, StoreViewActivity::class.java)
                    intent.putExtra("store_id", storeId)
                    intent.putExtra("from_deeplink", false)
                    intent.putExtra("we_care", false)
                    activity.startActivity(intent)
                }
            }
        }
        findViewById<TextView>(R.id.btnCancel).setFilteredOnClickListener {
            val activity = context as OrderActivity
            // Without a network the popup is not shown and a long toast is shown instead.
            if (!ItemViewUtils.isNetworkAvailable(activity)) {
                Toast.makeText(
                    activity,
                    R.string.generic_error_unable_to_connect_to_internet_please_try_again_later,
                    Toast.LENGTH_LONG
                ).show()
            } else {
                val popup = ConfirmPopupBuilder(activity)
                popup.setTitle(R.string.cancel_order_popup_title)
                popup.setPositiveText(R.string.cancel_order_popup_positive_btn)
                popup.positiveColor = R.color.danger
                // The confirm button runs RedeemOrderAction with the activity; the negative button
                // only closes.
                popup.setPositiveAction(RedeemOrderAction(activity))
                popup.setNegativeText(R.string.cancel_order_popup_negative_btn)
                popup.show()
            }
        }
        findViewById<TextView>(R.id.btnNeedHelp).setFilteredOnClickListener {
            val activity = context as OrderActivity
            val questions = arrayListOf(
                HelpDeskQuestions.storeClosedAtPickupQuestion(),
                HelpDeskQuestions.cancelOrderQuestion(),
                HelpDeskQuestions.tooLateQuestion(),
                HelpDeskQuestions.orderCompleteQuestion(),
                HelpDeskQuestions.badExperienceQuestion(),
                HelpDeskQuestions.allergicQuestion(),
                HelpDeskQuestions.noFoodLeftQuestion(),
            )
            // The order comes from the activity's view model, not this view; if it is null the
            // click does nothing.
            val category = HelpDeskCategory(
                titleResId = R.string.helpdesk_topic_my_order,
                order = activity.orderViewModel.orderLiveData.value
                    ?: return@setFilteredOnClickListener,
                analyticsCategoryName = "my_order",
                questions = questions,
            )
            val intent = Intent(activity, ChooseQuestionActivity::class.java).apply {
                putExtra("faq", category)
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        }

        // Expands the 4-character display to the full id; if it is already full, the tap does
        // nothing.
        findViewById<TextView>(R.id.bigOrderId).setFilteredOnClickListener {
            if (order.orderId.length > 4 && findViewById<TextView>(R.id.bigOrderId).text.toString().length <= 4) {
                findViewById<TextView>(R.id.bigOrderId).text = order.orderId
                findViewById<TextView>(R.id.tvOrderID).text = context.getText(R.string.order_status_order_id)
            }
        }
        findViewById<TextView>(R.id.tvOrderID).setFilteredOnClickListener {
            // Tapping the label acts the same as tapping the id.
            findViewById<TextView>(R.id.bigOrderId).performClick()
        }
    }

    /**
     * The button and its help text are always toggled together. A call here overrides what
     * bindOrder set for the current state until the next bind.
     */
    // The status animator reaches the status text and icon through this lookup.
    fun findCachedViewById(id: Int): View? = findViewById(id)

    /**
     * Called after bindOrder, this overrides what the state branches set, until the next bind sets
     * it again.
     */
    fun setCancelVisible(visible: Boolean) {
        findViewById<TextView>(R.id.btnCancel).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.cancelOrderHelpText).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Touches only the help button, unlike setCancelVisible, which also toggles the cancel help
     * text.
     */
    fun setNeedHelpVisible(visible: Boolean) {
        findViewById<TextView>(R.id.btnNeedHelp).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
