/*
 * Shows a list of orders in a RecyclerView, one row per Order, and opens the order's detail screen
 * when a row is tapped. onCreateViewHolder inflates a row and wraps it in an OrderViewHolder,
 * which looks up its five star image views once. onBindViewHolder then fills the row from
 * orders[position] and registers the holder as the row's click listener. The holder keeps the
 * bound Order so onClick can pass its id on and store its index in clickedPosition for callers to
 * read.
 */
package app.orders.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util2.ItemViewUtils
import app.util2.TimeUtil
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState
import kotlinx.android.synthetic.main.order_list_item.view.*
import java.text.ParseException
import com.google.firebase.crashlytics.FirebaseCrashlytics

class OrderListAdapter(var orders: ArrayList<Order>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index in orders of the row last tapped, set in onClick after the detail screen is started;
     * it stays 0 until a tap, and is -1 if the tapped order is no longer in the list.
     */
    var clickedPosition: Int = 0

    /**
     * Empties the list in place, so any caller holding the same ArrayList sees it empty too, then
     * reports one range removal; with 4 orders it removes index 0 four times and reports range (0,
     * 4).
     */
    fun clear() {
        val size = orders.size
        // On an empty list no removal event is sent.
        if (size > 0) {
            for (i in 0 until size) {
                orders.removeAt(0)
            }
            notifyItemRangeRemoved(0, size)
        }
    }

    //region ViewHolder
    inner class OrderViewHolder(listView: View) : RecyclerView.ViewHolder(listView), View.OnClickListener {
        /**
         * Set on each bind; null only before the first bind, which onClick treats as nothing to
         * open.
         */
        var order: Order? = null
        /**
         * Star views in rating order, so index i stands for star i+1 when onBindViewHolder fills
         * them.
         */
        val starViews = arrayListOf<ImageView>(
                itemView.findViewById(R.id.starOne),
                itemView.findViewById(R.id.starTwo),
                itemView.findViewById(R.id.starThree),
                itemView.findViewById(R.id.starFour),
                itemView.findViewById(R.id.starFive))

        override fun onClick(v: View) {
            if (order == null) {
                return
            }

            // The cast requires the adapter's context to be an Activity, since starting for a
            // result and setting the transition both run on it.
            val activity = context as Activity
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra("ORDERID", order!!.orderId)
            // The result comes back to that Activity under request code 333.
            activity.startActivityForResult(intent, 333)
            activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            // Found by equality in the current list, not taken from the holder's adapter position.
            clickedPosition = orders.indexOf(order!!)
        }
    }
    //endregion

    //region Overriding RecyclerView.Adapter<RecyclerView.ViewHolder> methods
    override fun getItemCount(): Int {
        return orders.size
    }

    /**
     * Every field of the row is set on each bind, because holders are reused across positions and
     * any view left unset would show the previous order's data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as OrderViewHolder
        val order = orders[position]

        viewHolder.order = order
        viewHolder.itemView.storeName.text = order.storeNameAndBranch
        viewHolder.itemView.setOnClickListener(viewHolder)
        ItemViewUtils.loadImage(viewHolder.itemView.ivStoreLogo)
        // The item logo URL is preferred and the store logo is the fallback; if both are missing,
        // loadCircleImage gets null.
        ItemViewUtils.loadCircleImage(viewHolder.itemView.context as Activity, order.itemLogo?.currentUrl
                ?: order.storeLogo?.currentUrl, viewHolder.itemView.ivStoreLogo)

        try {
            // timeOfPurchase is parsed and reformatted with its year into the localized label; a
            // ParseException falls back to the raw string and is reported to Crashlytics without
            // stopping the bind.
            viewHolder.itemView.purchaseDate.text = String.format(context.getString(R.string.order_list_item_label_purchased_on), TimeUtil.formatDateWithYear(context, order.timeOfPurchase))
        } catch (e: ParseException) {
            //in case something goes wrong, fallback to raw string :-/
            viewHolder.itemView.purchaseDate.text = order.timeOfPurchase
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // Resets to a neutral look before the state switch, so a recycled row keeps no border,
        // status icon, rating or pickup time from its last order; states with no branch keep this
        // look.
        viewHolder.itemView.ivStoreLogo.background = null
        viewHolder.itemView.orderStatus.setImageDrawable(null)
        viewHolder.itemView.overallRating.visibility = View.GONE
        viewHolder.itemView.collectionTime.visibility = View.GONE
        when (order.state) {
            OrderState.RESERVED -> {
                viewHolder.itemView.ivStoreLogo.background = viewHolder.itemView.context.getDrawable(R.drawable.order_list_grey_border_circle_bg)
                viewHolder.itemView.orderStatus.setImageResource(R.drawable.order_list_status_reserved)
                viewHolder.itemView.overallRating.visibility = View.GONE
                viewHolder.itemView.collectionTime.visibility = View.VISIBLE

                // The pickup text takes the interval's start date, then its start and end times; a
                // missing interval passes null to each formatter.
                viewHolder.itemView.collectionTime.text = String.format(viewHolder.itemView.context.getString(R.string.order_status_collect_info_certain_date),
                        TimeUtil.formatDate(viewHolder.itemView.context, order.pickupInterval?.intervalStart),
                        TimeUtil.formatUtcTime(viewHolder.itemView.context, order.pickupInterval?.intervalStart),
                        TimeUtil.formatUtcTime(viewHolder.itemView.context, order.pickupInterval?.intervalEnd))
            }

            OrderState.PICKED_UP -> {
                viewHolder.itemView.ivStoreLogo.background = viewHolder.itemView.context.getDrawable(R.drawable.order_list_green_border_circle_bg)
                viewHolder.itemView.orderStatus.setImageResource(R.drawable.order_list_status_collected)
                viewHolder.itemView.overallRating.visibility = View.VISIBLE
                viewHolder.itemView.collectionTime.visibility = View.GONE

                // For a rated order, star i is selected when i is below the rating; a rating of 3
                // selects indices 0 to 2 and clears 3 and 4.
                if (order.isRated) {
                    val overallRating = order.overallRating!!
                    // Holders are recycled, so stars above the rating are reset explicitly
                    for (i in 0 until viewHolder.starViews.size) {
                        viewHolder.starViews[i].setImageResource(if (i < overallRating) R.drawable.order_list_star_selected else R.drawable.order_list_star_deselected)
                    }
                } else {
                    // Unrated picked-up orders show all five stars deselected, which also clears
                    // stars left over from a recycled row.
                    for (star in viewHolder.starViews) {
                        star.setImageResource(R.drawable.order_list_star_deselected)
                    }
                }
            }

            OrderState.CANCELLED -> {
                viewHolder.itemView.ivStoreLogo.background = viewHolder.itemView.context.getDrawable(R.drawable.order_list_red_border_circle_bg)
                viewHolder.itemView.orderStatus.setImageResource(R.drawable.order_list_status_cancelled)
                viewHolder.itemView.overallRating.visibility = View.GONE
                viewHolder.itemView.collectionTime.visibility = View.GONE
            }

            // A null state only logs; the row keeps the neutral look set above.
            null -> {
                Log.d("OrderListRvAdapter", "Orderstate is null")
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.order_list_item, parent, false)
        return OrderViewHolder(view)
    }
    //endregion
}
