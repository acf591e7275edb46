/*
 * Lists order item views, where each item is itself the row view rather than data to inflate.
 * getItemViewType maps the item's class to a type from 0 to 3 and records that position in a
 * shared companion field. onCreateViewHolder then reads the field for the requested type to pick
 * the view, so it relies on RecyclerView asking for the type first. Binding gives the same order
 * to every row.
 */
package app.order.repository

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.order.status.OrderItemView
import app.order.status.OrderRatingView
import app.order.status.OrderReminderCard
import app.order.status.OrderStatusView
import app.order.status.WhatsNextView
import com.app.tgtg.model.remote.Order

class OrderAdapter : RecyclerView.Adapter<OrderAdapter.OrderViewHolder>() {
    var order: Order? = null
    var items: ArrayList<OrderItemView> = arrayListOf()


    companion object {
        // Last position seen for each view type, used to pick the item when its holder is created
        var cardPosition = 0
        var detailPosition = 1
        var footerPosition = 2
        var headerPosition = 3
    }

    /**
     * Replaces the whole list and redraws every row; the entries are copied in, so later changes
     * to the caller's list do not reach the adapter.
     */
    fun updateItems(items: ArrayList<OrderItemView>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    // The order screen hands its item lists over under this name.
    fun setItems(items: MutableList<OrderItemView>) {
        updateItems(ArrayList(items))
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // Any item class outside the four below throws, so the list may hold only those; for
        // example, an OrderReminderCard at position 2 returns type 1 and sets detailPosition to 2.
        return when (items[position]) {
            is OrderStatusView -> {
                cardPosition = position
                0
            }
            is OrderReminderCard -> {
                detailPosition = position
                1
            }
            is WhatsNextView -> {
                footerPosition = position
                2
            }
            is OrderRatingView -> {
                headerPosition = position
                3
            }
            else -> throw IllegalArgumentException("Invalid position $position")
        }
    }

    /**
     * Binding is skipped while order is null.
     */
    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        if (order != null) {
            holder.view.bindOrder(order!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view = when (viewType) {
            0 -> items[cardPosition]
            1 -> items[detailPosition]
            2 -> items[footerPosition]
            3 -> items[headerPosition]
            else -> null
        }
        return OrderViewHolder(view!!)

    }

    inner class OrderViewHolder(val view: OrderItemView) : RecyclerView.ViewHolder(view)
}
