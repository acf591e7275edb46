/*
 * Shows groups of items as rows in a list, where the first item of each group supplies the logo
 * and store name. A group with several items shows a generic "various options" label, and a single
 * item shows its pickup text, stock badge and name. Nothing here notifies RecyclerView, so whoever
 * changes itemGroups must call the notify methods. Each view holder keeps the group it last bound
 * and handles taps on its row: several items open a store preview sheet, and one item opens the
 * item detail screen.
 */
package app.browse.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.store.preview.StorePreviewBottomSheet
import app.util2.ItemViewUtils
import app.util2.TimeUtil
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.android.synthetic.main.multiple_store_item_list_map.view.*
import kotlinx.coroutines.CoroutineScope

class MultiStoreMapAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created on first access and public, so callers add and remove groups directly. Each entry is
     * one row, and binding reads its first element, so every group stored here needs at least one
     * item.
     */
    val itemGroups: ArrayList<List<Item>> by lazy {
        ArrayList()
    }

    override fun getItemCount(): Int = itemGroups.size

    /**
     * Rows are reused, so itemInfo, stockIcon and itemName are set in both branches below; a
     * recycled row could otherwise keep the visibility or text of its previous group.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val items = itemGroups[position]
        (holder as ItemGroupViewHolder).boundItems = null
        // Stored on the holder so that the click listener set at the end of this method acts on
        // the group this row shows now.
        holder.boundItems = items

        ItemViewUtils.loadImage(holder.itemView.logo)

        // The cast requires that the list lives in an Activity context.
        ItemViewUtils.loadCircleImage(
            holder.itemView.context as Activity,
            items[0].information.logoPicture.currentUrl, holder.itemView.logo
        )
        holder.itemView.storeName.text = items[0].store.run { storeNameAndBranch }
        // With more than one item the row shows only the generic label, and the pickup info and
        // stock badge are hidden.
        if (items.size > 1) {
            holder.itemView.itemInfo.visibility = View.GONE
            holder.itemView.stockIcon.visibility = View.GONE
            holder.itemView.itemName.text =
                holder.itemView.context.getString(R.string.browse_map_various_options)
            holder.itemView.itemName.visibility = View.VISIBLE
        } else {
            val item = items[0]
            holder.itemView.itemInfo.visibility = View.VISIBLE
            val infoText = TimeUtil.pickupIntervalText(
                holder.itemView.context,
                item.pickupInterval,
                item.itemState,
                false
            )
            // Text is black when both ends of the pickup interval are known, and dark gray when
            // either one is null.
            if (item.pickupInterval.intervalStart != null && item.pickupInterval.intervalEnd != null) {
                holder.itemView.itemInfo.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        android.R.color.black
                    )
                )
            } else {
                holder.itemView.itemInfo.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.dark_gray
                    )
                )
            }
            holder.itemView.itemInfo.text = infoText
            // The stock badge is hidden only while a full pickup window exists and its start is
            // not yet past. For example, a null start, or a start that has already passed, falls
            // to the else branch and shows the stock label and its drawable.
            if (item.pickupInterval.intervalStart != null && item.pickupInterval.intervalEnd != null && !TimeUtil.isPastPickup(
                    item.pickupInterval.intervalStart
                )) {
                holder.itemView.stockIcon.visibility = View.GONE
            } else {
                holder.itemView.stockIcon.visibility = View.VISIBLE
                holder.itemView.stockIcon.text = ItemViewUtils.getStockLabel(holder.itemView.context, item)
                holder.itemView.stockIcon.background = ItemViewUtils.getStockIconDrawable(
                    holder.itemView.context,
                    item
                )
            }
            holder.itemView.itemName.text =
                ItemViewUtils.getItemDisplayName(holder.itemView.context, items[0])
            holder.itemView.itemName.visibility = View.VISIBLE
        }

        // The holder itself is the listener, so no new listener object is made for each bind.
        holder.itemView.setOnClickListener(
            holder
        )
    }

    /**
     * Every row uses one layout and viewType is ignored, so each holder is an ItemGroupViewHolder,
     * which the cast in onBindViewHolder relies on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemGroupViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.multiple_store_item_list_map,
                parent,
                false
            )
        )

    inner class ItemGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var boundItems: List<Item>? = null

        override fun onClick(v: View) {
            // A tap does nothing before a group is bound or while ItemViewUtils reports no
            // network.
            if (boundItems == null || !ItemViewUtils.isNetworkAvailable(itemView.context)) return

            boundItems?.run {
                // With several items, a preview sheet opens for the first item's store, using a
                // new scope on the IO dispatcher.
                if (this.size > 1) {
                    StorePreviewBottomSheet(
                        itemView.context as Activity,
                        null,
                        this[0].store, CoroutineScope(Dispatchers.IO)
                    ).show()
                } else {
                    val activity = itemView.context as Activity
                    val itemId = this[0].information.itemId!!
                    val intent = Intent(
                        activity,
                        ItemViewActivity::class.java
                    ).apply {
                        // The cast on the null bucketId picks putExtra's String overload, because
                        // a bare null would match several overloads.
                        putExtra("item_id", itemId)
                        putExtra(
                            "enter_from",
                            "map"
                        )
                        putExtra("bucketId", null as String?)
                    }

                    // Started for a result, so the host Activity gets this request code back;
                    // overridePendingTransition follows the start call so that the slide
                    // animations apply to this transition.
                    activity.startActivityForResult(
                        intent,
                        701
                    )
                    activity.overridePendingTransition(
                        R.anim.slide_in_from_right_to_left,
                        R.anim.slide_out_from_right_to_left
                    )
                }
            }
        }
    }
}
