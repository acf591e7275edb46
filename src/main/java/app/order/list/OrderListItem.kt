/*
 * Binds one order into a recyclable row of a FastAdapter-driven RecyclerView list. getViewHolder
 * wraps each inflated order_list_item view in an OrderViewHolder, and bindView casts the holder
 * back to that type. It then fills the store name, logo and purchase date, resets the status views
 * and applies the look chosen by the order's state. The holder keeps only the root view, so every
 * child view is looked up by id on each bind. Rows are reused, so the reset steps must run before
 * the state branch, or views left by a previously bound order would still show.
 */
package app.order.list

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.util2.ItemViewUtils
import app.util2.TimeUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.fastadapter.items.AbstractItem

import com.app.tgtg.R
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState

import java.text.ParseException

/**
 * Wraps a nullable order; when it is null, bindView only updates the selected flag and leaves all
 * child views exactly as the last bind left them.
 */
class OrderListItem(val order: Order?) : AbstractItem<OrderListItem, RecyclerView.ViewHolder>() {

    /**
     * FastAdapter uses this id to tell item kinds apart, so it must differ from the ids returned
     * by other item classes in the same adapter.
     */
    override fun getType(): Int = R.id.receipt_list_item_id

    override fun getLayoutRes(): Int = R.layout.order_list_item

    override fun bindView(holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        // The cast only succeeds because getViewHolder below always creates an OrderViewHolder;
        // any other holder type would throw ClassCastException here.
        val orderViewHolder = holder as OrderViewHolder
        // Set before the null check, so the row's selected state tracks the adapter even when
        // there is no order to show.
        orderViewHolder.itemView.isSelected = isSelected

        order?.let {
            // List position matters: index 0 is starOne and index 4 is starFive, which the
            // COLLECTED branch relies on when it fills stars by rating.
            val stars = listOf<ImageView>(
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.starOne),
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.starTwo),
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.starThree),
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.starFour),
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.starFive)
            )
            orderViewHolder.rootView.findViewById<TextView>(R.id.storeName).text = order.storeNameAndBranch
            ItemViewUtils.loadImage(orderViewHolder.rootView.findViewById<ImageView>(R.id.ivStoreLogo))
            // Uses the item logo URL and falls back to the store logo URL when itemLogo or its URL
            // is null. The context cast requires the row to be inflated from an Activity context;
            // otherwise it throws ClassCastException.
            ItemViewUtils.loadCircleImage(orderViewHolder.rootView.context as Activity, order.itemLogo?.currentUrl
                    ?: order.storeLogo?.currentUrl, orderViewHolder.rootView.findViewById<ImageView>(R.id.ivStoreLogo))
            try {
                // TimeUtil may throw ParseException on timeOfPurchase; the catch keeps the same
                // label but inserts the unformatted value.
                orderViewHolder.rootView.findViewById<TextView>(R.id.purchaseDate).text = String.format(orderViewHolder.rootView.context.getString(R.string.order_list_item_label_purchased_on), TimeUtil.formatDateWithYear(orderViewHolder.rootView.context, order.timeOfPurchase))
            } catch (ex: ParseException) {
                // Unparseable purchase time: show the raw value instead
                orderViewHolder.rootView.findViewById<TextView>(R.id.purchaseDate).text = String.format(orderViewHolder.rootView.context.getString(R.string.order_list_item_label_purchased_on), order.timeOfPurchase)
                // Reported as a non-fatal exception, so the row still binds and the list keeps
                // scrolling.
                FirebaseCrashlytics.getInstance().recordException(ex)
            }
            // Clears the state-specific border, icon and labels so a recycled row starts neutral
            // before the branch below sets them again.
            orderViewHolder.rootView.findViewById<ImageView>(R.id.ivStoreLogo).background = null
            orderViewHolder.rootView.findViewById<ImageView>(R.id.orderStatus).setImageDrawable(null)
            orderViewHolder.rootView.findViewById<LinearLayout>(R.id.overallRating).visibility = View.GONE
            orderViewHolder.rootView.findViewById<TextView>(R.id.collectionNotConfirmed).visibility = View.GONE
            orderViewHolder.rootView.findViewById<TextView>(R.id.notCollected).visibility = View.GONE
            // Each branch picks a border colour, status icon and which labels show; with an
            // unexpected state, the neutral reset above is what the user sees.
            when (order.state) {
                OrderState.RESERVED -> {
                    // RESERVED needs pickupInterval to be non-null, because the !! calls below
                    // throw NullPointerException otherwise. The text combines the start date with
                    // the start and end times.
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.ivStoreLogo).background = orderViewHolder.rootView.context.getDrawable(R.drawable.order_list_grey_border_circle_bg)
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.orderStatus).setImageResource(R.drawable.order_list_status_reserved)
                    orderViewHolder.rootView.findViewById<LinearLayout>(R.id.overallRating).visibility = View.GONE
                    orderViewHolder.rootView.findViewById<TextView>(R.id.collectionTime).text =
                            String.format(
                                    orderViewHolder.rootView.context.getString(R.string.order_status_collect_info_certain_date),
                                    TimeUtil.formatDate(orderViewHolder.rootView.context, order.pickupInterval?.intervalStart),
                                    TimeUtil.formatUtcTime(orderViewHolder.rootView.context, order.pickupInterval!!.intervalStart),
                                    TimeUtil.formatUtcTime(orderViewHolder.rootView.context, order.pickupInterval!!.intervalEnd))
                    orderViewHolder.rootView.findViewById<TextView>(R.id.collectionNotConfirmed).visibility = View.GONE
                }
                OrderState.COLLECTED -> {
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.ivStoreLogo).background = orderViewHolder.rootView.context.getDrawable(R.drawable.order_list_green_border_circle_bg)
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.orderStatus).setImageResource(R.drawable.order_list_status_collected)
                    orderViewHolder.rootView.findViewById<LinearLayout>(R.id.overallRating).visibility = View.VISIBLE
                    orderViewHolder.rootView.findViewById<TextView>(R.id.collectionTime).visibility = View.GONE
                    orderViewHolder.rootView.findViewById<TextView>(R.id.collectionNotConfirmed).visibility = View.GONE
                    // Stars are filled by comparing the index with the rating. For example, rating
                    // 3 fills indices 0, 1 and 2 and leaves 3 and 4 empty. Rating 0 fills none,
                    // and any rating of 5 or more fills all five.
                    if (order.isRated && order.overallRating != null) {
                        stars.forEachIndexed { index, star ->
                            star.setImageResource(if (index < order.overallRating!!) R.drawable.order_list_star_selected else R.drawable.order_list_star_deselected)
                        }
                    } else {
                        // Unrated orders, or rated ones without a value, show five empty stars
                        // rather than keeping stars from a recycled row.
                        stars.forEach {
                            it.setImageResource(R.drawable.order_list_star_deselected)
                        }
                    }
                }
                OrderState.CANCELLED -> {
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.ivStoreLogo).background = orderViewHolder.rootView.context.getDrawable(R.drawable.order_list_red_border_circle_bg)
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.orderStatus).setImageResource(R.drawable.order_list_status_cancelled)
                    orderViewHolder.rootView.findViewById<LinearLayout>(R.id.overallRating).visibility = View.GONE
                    orderViewHolder.rootView.findViewById<TextView>(R.id.collectionTime).visibility = View.GONE
                    orderViewHolder.rootView.findViewById<TextView>(R.id.collectionNotConfirmed).visibility = View.GONE
                    try {
                        // Replaces the purchased-on text set earlier with a cancelled-on label,
                        // still built from timeOfPurchase, with the same fallback on
                        // ParseException.
                        orderViewHolder.rootView.findViewById<TextView>(R.id.purchaseDate).text = String.format(orderViewHolder.rootView.context.getString(R.string.order_list_item_label_cancelled_on), TimeUtil.formatDateWithYear(orderViewHolder.rootView.context, order.timeOfPurchase))
                    } catch (ex: ParseException) {
                        orderViewHolder.rootView.findViewById<TextView>(R.id.purchaseDate).text = String.format(orderViewHolder.rootView.context.getString(R.string.order_list_item_label_cancelled_on), order.timeOfPurchase)
                        FirebaseCrashlytics.getInstance().recordException(ex)
                    }
                }
                OrderState.UNREDEEMED -> {
                    // UNREDEEMED keeps the neutral grey border and is the only state that shows
                    // the notCollected label.
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.ivStoreLogo).background = orderViewHolder.rootView.context.getDrawable(R.drawable.order_list_grey_border_circle_bg)
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.orderStatus).setImageResource(R.drawable.order_list_status_unredeemed)
                    orderViewHolder.rootView.findViewById<LinearLayout>(R.id.overallRating).visibility = View.GONE
                    orderViewHolder.rootView.findViewById<TextView>(R.id.collectionTime).visibility = View.GONE
                    orderViewHolder.rootView.findViewById<TextView>(R.id.collectionNotConfirmed).visibility = View.GONE
                    orderViewHolder.rootView.findViewById<TextView>(R.id.notCollected).visibility = View.VISIBLE
                }
                OrderState.NOT_COLLECTED -> {
                    // NOT_COLLECTED reuses the unredeemed icon but with a red border, and it shows
                    // collectionNotConfirmed instead of notCollected.
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.ivStoreLogo).background = orderViewHolder.rootView.context.getDrawable(R.drawable.order_list_red_border_circle_bg)
                    orderViewHolder.rootView.findViewById<ImageView>(R.id.orderStatus).setImageResource(R.drawable.order_list_status_unredeemed)
                    orderViewHolder.rootView.findViewById<LinearLayout>(R.id.overallRating).visibility = View.GONE
                    orderViewHolder.rootView.findViewById<TextView>(R.id.collectionTime).visibility = View.GONE
                    orderViewHolder.rootView.findViewById<TextView>(R.id.collectionNotConfirmed).visibility = View.VISIBLE
                    orderViewHolder.rootView.findViewById<TextView>(R.id.notCollected).visibility = View.GONE
                }
                // With a null state, only the name, logo and date set above are updated; status
                // icon, rating and collection labels stay as reset above.
                null -> {
                    // Only a debug log entry is written; nothing is reported to Crashlytics for a
                    // missing state.
                    Log.d("OrderListRvAdapter", "Orderstate is null")
                }
                else -> {}
            }
        }
    }

    /**
     * Called by FastAdapter for each new row view; bindView depends on this exact holder type.
     */
    override fun getViewHolder(v: View): RecyclerView.ViewHolder {
        return OrderViewHolder(v)
    }

    /**
     * Holds nothing but the root view, which is why bindView repeats findViewById for every child
     * on each bind.
     */
    class OrderViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

}
