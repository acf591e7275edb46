/*
 * Adapts a fixed list of items to compact store item cards and opens the item detail screen for a
 * tapped card. onBindViewHolder flags the cards at the end of the list through setItemWidth. Each
 * holder's click builds an intent with the item id, the entry point and the adapter's current
 * bucketId.
 */
package app.store.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.map.CompactStoreItemView as StoreItemView
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.model.remote.item.response.Item

class StoreItemsAdapter(data: List<Item>,val wecareMode: Boolean, var bucketId:String?) : RecyclerView.Adapter<StoreItemsAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val storeItemView = StoreItemView(parent.context)
        return ItemViewHolder(storeItemView,wecareMode)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.card.item = items[position]

        // In the two-row horizontal grid of StoreMoreItemsView, an even count puts the last two
        // positions in the final column: 4 items flag positions 2 and 3, while 5 items flag only
        // position 4.
        if (items.size % 2 == 0) {
            holder.card.setItemWidth(position == items.size - 1 || position == items.size - 2)
        } else {
            holder.card.setItemWidth(position == items.size - 1)
        }
    }

    inner class ItemViewHolder(discoverItemView: StoreItemView,isWecare:Boolean) : RecyclerView.ViewHolder(discoverItemView), View.OnClickListener {
        val card = discoverItemView

        init {
            discoverItemView.setOnClickListener(this)
        }


        override fun onClick(v: View) {
            val activity = itemView.context as Activity
            val item = card.item as Item
            // Throws if the item has no id.
            val itemId = item.information.itemId!!
            // Read at click time, so a bucketId reassigned after the adapter was built is the one
            // sent.
            val bucketId = bucketId
            val intent = Intent(activity, ItemViewActivity::class.java)
            intent.putExtra("item_id", itemId)
            intent.putExtra("enter_from", "store")
            intent.putExtra("bucketId", bucketId)

            // Request code 701 marks this launch in the activity's onActivityResult.
            activity.startActivityForResult(intent, 701)
            activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        }
    }

    private val items: List<Item> = data

    override fun getItemCount() = items.size
}
