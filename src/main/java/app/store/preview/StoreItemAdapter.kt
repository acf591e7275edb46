/*
 * Binds a list of Item objects into store preview rows and opens the item screen when a row is
 * tapped. Each bind first hides the header and shows the border, then applies per-position extras:
 * a "more from this store" header on position 0 when that item is for sale, a sold-out header at
 * soldOutIndex, and no border on the last row. Text colours and the status text depend on the
 * item's sale state. Callers change items and soldOutIndex directly, and the adapter calls no
 * notify method itself.
 */
package app.store.preview

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import app.util2.TimeUtil
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState

class StoreItemAdapter(val activity: Activity) : RecyclerView.Adapter<StoreItemAdapter.ItemViewHolder>() {
    /**
     * Created on first access and kept for the adapter's life; getItemCount and every bind index
     * into this list.
     */
    val items: ArrayList<Item> by lazy { ArrayList<Item>() }

    // Position that shows the sold-out header, -1 when there is none
    var soldOutIndex = -1

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        val itemView = holder.itemView

        ItemViewUtils.loadImage(itemView.findViewById<ImageView>(R.id.logo))
        val logoUrl = item.information.coverPicture.currentUrl

        // Rows are recycled, so an empty cover URL must clear the logo, or the image from an
        // earlier row would stay.
        if (ItemViewUtils.isNullOrEmpty(logoUrl)) {
            holder.itemView.findViewById<ImageView>(R.id.logo).setImageResource(android.R.color.transparent)
        } else {
            ItemViewUtils.loadCircleImage(activity, logoUrl, holder.itemView.findViewById(R.id.logo))
        }

        // Header and border are reset on every bind because a recycled view keeps whatever its
        // former position set.
        val header = itemView.findViewById<TextView>(R.id.header)
        header.visibility = View.GONE
        val border = itemView.findViewById<View>(R.id.border)
        border.visibility = View.VISIBLE

        val itemName = itemView.findViewById<TextView>(R.id.itemName)
        itemName.text = ItemViewUtils.getItemDisplayName(itemView.context, item)
        itemName.visibility = View.VISIBLE

        val itemInfo2 = TimeUtil.pickupIntervalText(itemView.context, item.pickupInterval, item.itemState, false)
        val stockLabel1 = itemView.findViewById<TextView>(R.id.itemInfo)

        // Sold-out and no-sales items show a status label instead of the pickup interval text
        // computed above.
        if (item.itemState == ItemState.SOLD_OUT || item.itemState == ItemState.NO_SALES_THIS_DAY) {
            stockLabel1.text = ItemViewUtils.getStatusLabel(activity, item)
        } else {
            stockLabel1.text = itemInfo2
        }

        val itemPrice = itemView.findViewById<TextView>(R.id.itemPrice)
        itemPrice.text = DisplayFormatter.formatPrice(item.information.displayPrice, 1)

        if (ItemViewUtils.isAvailableForSale(item)) {
            itemName.setTextColor(ContextCompat.getColor(holder.itemView.context, android.R.color.black))
            itemPrice.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.brand_green_dark))

            // Position 0 gets this title only when its item is for sale. If soldOutIndex is also
            // 0, the check further down replaces the text.
            if (position == 0) {
                val header1 = itemView.findViewById<TextView>(R.id.header)
                header1.visibility = View.VISIBLE
                header1.text = header.context.getString(R.string.store_view_more_from_this_store_title)
            }
        } else {
            itemName.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.dark_gray))
            itemPrice.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.dark_gray))
        }

        // With 3 items, only position 2 hides its border.
        if (position == items.size - 1) {
            val border1 = itemView.findViewById<View>(R.id.border)
            border1.visibility = View.GONE
        }

        // This runs after the position-0 case, so the sold-out title wins when both match. With
        // the default of -1, no position matches.
        if (position == soldOutIndex) {
            val header1 = itemView.findViewById<TextView>(R.id.header)
            header1.visibility = View.VISIBLE
            header1.text = header.context.getString(R.string.store_view_more_sold_out_from_this_store_title)
        }

        // The holder itself is the listener and reads the item stored on it during this bind.
        itemView.setOnClickListener(holder)

        // The stock badge is hidden only when both interval ends exist and TimeUtil.isPastPickup
        // is false for the start. A missing start or end always shows the badge.
        if (item.pickupInterval.intervalStart != null && item.pickupInterval.intervalEnd != null
            && !TimeUtil.isPastPickup(item.pickupInterval.intervalStart)) {
            itemView.findViewById<TextView>(R.id.stockIcon).visibility = View.GONE
        } else {
            val stockIcon = itemView.findViewById<TextView>(R.id.stockIcon)
            stockIcon.visibility = View.VISIBLE
            stockIcon.text = ItemViewUtils.getStockLabel(itemView.context, item)
            stockIcon.background = ItemViewUtils.getStockIconDrawable(itemView.context, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.store_preview_item_list, parent, false))
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Replaced on every bind and null until the first one.
         */
        var item: Item? = null

        override fun onClick(view: View) {
            // Nothing happens when the item, its information or its id is null, or when no network
            // is available.
            item?.information?.itemId?.let { itemId ->
                if (ItemViewUtils.isNetworkAvailable(itemView.context)) {
                    val intent = Intent(activity, ItemViewActivity::class.java)
                    intent.putExtra("item_id", itemId)
                    intent.putExtra("enter_from", "map")
                    intent.putExtra("bucketId", null as String?)
                    activity.startActivityForResult(intent, 0x2BD)
                    activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
                }
            }
        }
    }
}
