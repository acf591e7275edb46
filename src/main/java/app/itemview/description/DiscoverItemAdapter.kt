package app.itemview.description

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.discover.carousel.DiscoverCarouselItemView
import app.discover.carousel.StoreItemView
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.response.Item

/**
 * The type Discover store adapter.
 *
 * @property onItemClick favorite clicked callback
 * @constructor Create discover item adapter.
 */
class DiscoverItemAdapter(
    val items: List<Item>,
    val onItemClick: ((DiscoverItem) -> Unit)?
) : RecyclerView.Adapter<DiscoverItemAdapter.DiscoverItemViewHolder>() {

    /**
     * Get item count
     *
     */
    override fun getItemCount() = items.size

    /**
     * Bind view holder
     *
     * @param holder of discover item
     * @param position in list.
     */
    override fun onBindViewHolder(holder: DiscoverItemViewHolder, position: Int) {
        // Assigning the model here is what later gives the click handlers an item to open or pass
        // on.
        val data = items[position]
        holder.discoverItemView.item = data
    }

    /**
     * Create view holder for list.
     *
     * @param parent of list.
     * @param viewType type of view.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DiscoverItemViewHolder {
        val context = parent.context
        // viewType is ignored: every row is a StoreItemView.
        return DiscoverItemViewHolder(
            StoreItemView(
                context
            )
        )
    }

    /**
     * The discover store view holder
     *
     * @property discoverItemView
     *
     * @param discoverItemView view of view holder
     */
    inner class DiscoverItemViewHolder(val discoverItemView: DiscoverCarouselItemView) :
        RecyclerView.ViewHolder(discoverItemView), View.OnClickListener {

        /**
         * Opens the item view of the clicked item.
         *
         * @param view clicked view
         */
        override fun onClick(view: View) {
            // Assumes the row's context is an Activity; the cast throws otherwise.
            val activity = itemView.context as Activity
            // Throws if the bound item has no item id.
            val itemId = (discoverItemView.item as Item).information.itemId!!
            val intent = Intent(activity, ItemViewActivity::class.java)
            intent.putExtra("item_id", itemId)
            // The cast selects the String overload of putExtra, so an explicit null bucket id is
            // stored.
            intent.putExtra("bucketId", null as String?)
            // 701 is the request code under which the result returns to this activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 701)
            activity.overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        }

        init {
            discoverItemView.setOnClickListener(this)
            // Favorite clicks are forwarded only for StoreItemView rows with an item bound, and
            // only when a callback was given.
            discoverItemView.favoriteOnClickLister = {
                if (onItemClick != null && discoverItemView is StoreItemView) {
                    if (discoverItemView.item != null) {
                        onItemClick!!.invoke(discoverItemView.item!!)
                    }
                }
            }
        }
    }
}
