/*
 * Map card for one store's items, filled in by assigning item. The setter loads the store logo and
 * name from the first item and then branches on the list size. Several items get a generic label,
 * with pickup info and stock hidden. A single item gets its pickup text, text colour, stock badge
 * and display name. A click handler set in the same pass opens a store preview sheet for several
 * items, or the item screen for one.
 */
package app.ui.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.browse.list.ItemListView2
import app.store.preview.StorePreviewBottomSheet
import app.util.setFilteredOnClickListener
import app.util2.ItemViewUtils.getItemDisplayName
import app.util2.ItemViewUtils.getStockIconDrawable
import app.util2.ItemViewUtils.getStockLabel
import app.util2.TimeUtil.isPastPickup
import app.util2.ItemViewUtils.loadCircleImage
import app.util2.ItemViewUtils.loadImage
import app.util2.TimeUtil.pickupIntervalText
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Map card for a single store, showing either its only item or a summary of several items.
 */
class SingleStoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ItemListView2(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_list_map_single_store, this)
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * The stock badge is shown only when a pickup bound is missing or isPastPickup reports the
     * start as past; an item with both bounds and a start still ahead has the badge hidden.
     */
    private fun setStockIcon(item: Item) {
        // setup stock icon
        if (item.pickupInterval.intervalStart == null || item.pickupInterval.intervalEnd == null || isPastPickup(
                item.pickupInterval.intervalStart
            )
        ) {
            val stockIcon = findViewById<TextView>(R.id.stockIcon)
            stockIcon.visibility = View.VISIBLE
            stockIcon.text = getStockLabel(context, item)
            stockIcon.background = getStockIconDrawable(context, item)
        } else {
            val stockIcon = findViewById<TextView>(R.id.stockIcon)
            stockIcon.visibility = View.GONE
        }
    }

    override var item: List<Item>?
        get() = super.item
        set(value) {
            // Throws on a null list, and value[0] throws on an empty one, so at least one item
            // must be assigned. The context must be an Activity, because the logo load and the
            // click handler cast it.
            super.item = value
            gravity = Gravity.NO_GRAVITY
            val logo = findViewById<ImageView>(R.id.logo)
            loadImage(logo)
            loadCircleImage(context as Activity, value!![0].information.logoPicture.currentUrl, logo)
            val storeName = findViewById<TextView>(R.id.storeName)
            storeName.text = value[0].store.storeNameAndBranch

            // Several items of one store are summarised with a fixed string instead of one item's
            // pickup time and stock.
            if (value.size > 1) {
                val itemInfo = findViewById<TextView>(R.id.itemInfo)
                itemInfo.visibility = View.GONE
                val stockIcon = findViewById<TextView>(R.id.stockIcon)
                stockIcon.visibility = View.GONE
                val itemName = findViewById<TextView>(R.id.itemName)
                itemName.text = context.getString(R.string.browse_map_various_options)
                itemName.visibility = View.VISIBLE
            } else {
                val theItem = value[0]
                val itemInfo = findViewById<TextView>(R.id.itemInfo)
                itemInfo.visibility = View.VISIBLE
                val ps = pickupIntervalText(context, theItem.pickupInterval, theItem.itemState, false)

                // The text is black when both pickup bounds are known and dark gray otherwise; the
                // text itself comes from pickupIntervalText, computed above from the interval and
                // the item state.
                if (theItem.pickupInterval.intervalStart != null && theItem.pickupInterval.intervalEnd != null) {
                    val itemInfo = findViewById<TextView>(R.id.itemInfo)
                    itemInfo.setTextColor(
                        ContextCompat.getColor(
                            context, android.R.color.black
                        )
                    )
                } else {
                    val itemInfo = findViewById<TextView>(R.id.itemInfo)
                    itemInfo.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.dark_gray
                        )
                    )
                }

                // show actual pickup time
                val itemInfo2 = findViewById<TextView>(R.id.itemInfo)
                itemInfo2.text = ps

                // The badge check reads the same pickup bounds as the colour choice above.
                setStockIcon(value[0])
                val itemName = findViewById<TextView>(R.id.itemName)
                itemName.text = getItemDisplayName(context, value[0])
                itemName.visibility = View.VISIBLE
            }

            // setup onclick listener
            val singleItemView = findViewById<RelativeLayout>(R.id.singleItemView)
            // The handler captures value from this assignment and is replaced on each one, so a
            // click acts on the list currently shown.
            singleItemView.setFilteredOnClickListener {
                if (value.size > 1) {
                    val activity = context as Activity
                    // Several items open the preview for the first item's store, with a new
                    // coroutine scope on the IO dispatcher created for each click.
                    val storePreviewSheet = StorePreviewBottomSheet(
                        activity, null, value[0].store, CoroutineScope(Dispatchers.IO)
                    )
                    storePreviewSheet.show()
                } else {
                    val activity = context as Activity
                    // A single item opens ItemViewActivity for its id, marked as entered from the
                    // map with no bucket. It is started for a result under request code 701 and
                    // uses a right-to-left slide.
                    val itemId = value[0].information.itemId!!
                    val intent = Intent(activity, ItemViewActivity::class.java)
                    intent.putExtra("item_id", itemId)
                    intent.putExtra("enter_from", "map")
                    intent.putExtra("bucketId", null as String?)
                    activity.startActivityForResult(intent, 701)
                    activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
                }
            }
        }
}
