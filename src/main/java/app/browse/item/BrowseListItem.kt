/*
 * Binds one Item into a FastAdapter list row: selection state, cover and logo images, names,
 * pickup text, stock and price labels, the favorite heart, dimming for unavailable items and a
 * spoken content description. bindView hands the holder to populate, which runs one helper for
 * each group of views, and each helper writes only its own views. When item is null, only the
 * selection flag is applied. The heart's click goes to a FavoriteClickListener built with this
 * list item and its holder.
 */
package app.browse.item

import android.app.Activity
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.setFilteredOnClickListener
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import app.util2.TimeUtil
import com.mikepenz.fastadapter.items.AbstractItem
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.payment.Price
import kotlinx.android.synthetic.main.list_item_view.view.*

open class BrowseListItem(
    val item: Item?,
    val onFavoriteChanged: (Item) -> Unit
) : AbstractItem<BrowseListItem, BrowseListItem.ItemViewHolder>() {

    // Together with getViewHolder, this tells FastAdapter which layout to inflate and how to wrap
    // it for this item type.
    override fun getLayoutRes(): Int {
        return R.layout.list_item_view
    }

    override fun getViewHolder(v: View): ItemViewHolder {
        return ItemViewHolder(v)
    }

    // Payloads are ignored, so every bind or rebind redraws the whole row.
    override fun bindView(
        holder: ItemViewHolder,
        payloads: MutableList<Any>
    ) {
        holder as ItemViewHolder

        // Copies FastAdapter's selection flag for this item onto the row view.
        holder.itemView.isSelected = isSelected

        item?.run {
            populate(holder, this)
        }
    }

    //The unique ID for this type of item
    override fun getType(): Int {
        return R.id.browse_list_item
    }

    //The ViewHolder used for this item
    class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    // Runs every helper for a non-null item; populateContentDescription then builds the spoken
    // text from the same fields the visible labels use.
    private fun populate(
        holder: ItemViewHolder,
        item: Item
    ) {
        populateImages(holder.view, item)
        populateTexts(holder.view, item)
        populateStock(holder.view, item)
        populateFavoriteViews(holder, item)
        resolveAvailability(holder.view, item)
        populateContentDescription(holder.view, item)
    }

    private fun populateContentDescription(
        view: View,
        item: Item?
    ) {
        val ctx = view.context
        // Fields are joined by "... ", for example "Store... Name... status... pickup...
        // distance... sale price... regular value... ". Prices use the same formatter and argument
        // as the visible labels.
        view.contentDescription = run {
            val cd = StringBuilder()

            // The parameter is nullable, but populate always passes a non-null item.
            if (item != null) {
                cd.append(item.store.storeNameAndBranch)
                    .append("... ")
                    .append(ItemViewUtils.getItemDisplayName(ctx, item))
                    .append("... ")
                    .append(ItemViewUtils.getStatusLabel(ctx, item))
                    .append("... ")
                    .append(
                        TimeUtil.pickupIntervalText(
                            ctx,
                            item.pickupInterval,
                            item.itemState,
                            false
                        )
                    )
                    .append("... ")
                    .append(DisplayFormatter.formatDistance(item.distance))
                    .append("... ")
                    .append(
                        String.format(
                            ctx.getString(R.string.voice_over_sale_price),
                            DisplayFormatter.formatPrice(item.information.displayPrice, 1)
                        )
                    )
                    .append("... ").append(
                        String.format(
                            ctx.getString(R.string.voice_over_regular_value),
                            DisplayFormatter.formatPrice(item.information.displayValue, 1)
                        )
                    )
                    .append("... ")
            }
            cd.toString()
        }
    }

    private fun populateFavoriteViews(
        holder: ItemViewHolder,
        item: Item
    ) {
        with(holder.view) {
            val isFavorite = item.favorite
            ivFavorite.setImageResource(
                when (isFavorite) {
                    true -> { R.drawable.ic_icons_heart_active }
                    else -> { R.drawable.ic_icons_heart_inactive }
                }
            )

            // A new listener is attached on each bind with this item and holder, so a tap acts on
            // the item currently bound to the row.
            ivFavorite.setFilteredOnClickListener(FavoriteClickListener(this@BrowseListItem, holder))
        }
    }

    private fun populateStock(view: View, item: Item) {
        with(view) {
            item?.run {
                // tvStockImage shows only when isLastChange is set.
                tvStockImage.visibility = if (isLastChange) View.VISIBLE else View.GONE

                // While the pickup start is known and still ahead, the label puts the day count
                // from TimeUtil.daysBetween into the date string. Otherwise, including when the
                // start is null, it falls back to the status label.
                if (pickupInterval.intervalStart != null && TimeUtil.isPastPickup(pickupInterval.intervalStart).not()) {
                    tvStockText.text = String.format(
                        context.getString(R.string.discover_bucket_collection_in_certain_date),
                        TimeUtil.daysBetween(
                            TimeUtil.parseUtcMillis(pickupInterval.intervalStart)
                        )
                    )
                } else {
                    tvStockText.text = ItemViewUtils.getStatusLabel(context, item, false)
                }

                // The background comes from the item's status, whichever text branch ran.
                stockLayout.background = ItemViewUtils.getStatusDrawable(context, item, false)
            }

            val isItemNew = item.itemIsNew
            tvNew.visibility = if (isItemNew) View.VISIBLE else View.GONE

            // The struck-through old price appears only for a non-null displayValue with nonzero
            // minor units; for example, minorUnits 0 hides it just as a null value does.
            when {
                item.information.displayValue == null -> {
                    tvOldPrice.visibility = View.GONE
                }
                (item.information.displayValue as Price).minorUnits == 0 -> {
                    tvOldPrice.visibility = View.GONE
                }
                else -> {
                    tvOldPrice.text = DisplayFormatter.formatPrice(item.information.displayValue, 1)
                    // The strike flag is ORed in, so other paint flags on the view are kept.
                    tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    tvOldPrice.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun resolveAvailability(view: View, item: Item) {
        with(view) {
            // Items not available for sale have both the cover and the gradient dimmed to 0.4
            // alpha. Available items are set back to 1, which a recycled row needs.
            ivStoreCoverImage.alpha = when (ItemViewUtils.isAvailableForSale(item)) {
                true -> { 1f }
                else -> { 0.4f }
            }

            gradient.alpha = when (ItemViewUtils.isAvailableForSale(item)) {
                true -> { 1f }
                else -> { 0.4f }
            }
        }
    }

    private fun populateTexts(view: View, item: Item) {
        with(view) {
            when {
                // A null or empty store name hides the view instead of leaving a blank line.
                ItemViewUtils.isNullOrEmpty(item.store.storeNameAndBranch) -> {
                    storeName.visibility = View.GONE
                }
                else -> {
                    storeName.run {
                        text = item.store.storeNameAndBranch
                        visibility = View.VISIBLE
                    }
                }
            }
            itemName.run {
                text = ItemViewUtils.getItemDisplayName(view.context, item)
                visibility = View.VISIBLE
            }

            val pickupInterval = item.pickupInterval
            val distance = item.distance
            val itemState = item.itemState

            // The text combines distance, interval and state. Its color is dark gray once the
            // pickup start is past, and brand green otherwise.
            tvPickupTimes.run {
                visibility = View.VISIBLE
                text = ItemViewUtils.formatPickupInfo(view.context, distance, pickupInterval, itemState)
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        when (TimeUtil.isPastPickup(pickupInterval.intervalStart)) {
                            true -> {
                                R.color.dark_gray
                            }
                            else -> {
                                R.color.brand_green_dark
                            }
                        }
                    )
                )
            }

            tvPrice.text = DisplayFormatter.formatPrice(item.information.displayPrice, 1)
        }
    }

    // Each image view gets ItemViewUtils.loadImage before its URL load: the cover through
    // loadRestImage and the logo through a circular load, and both casts require an Activity
    // context.
    private fun populateImages(parentView: View, item: Item) {
        with(parentView) {
            val coverPicture = item.information.coverPicture.currentUrl
            ItemViewUtils.loadImage(ivStoreCoverImage)
            ItemViewUtils.loadRestImage((context as Activity?)!!, coverPicture, ivStoreCoverImage)

            val logoPicture = item.information.logoPicture.currentUrl
            ItemViewUtils.loadImage(ivStoreLogo)
            ItemViewUtils.loadCircleImage((ivStoreLogo.context as Activity), logoPicture, ivStoreLogo)
        }
    }
}
