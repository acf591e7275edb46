/*
 * Shows one item as a list of prebuilt row views, where each row class has a fixed view type.
 * getItemViewType records the position of each row kind in companion fields, and
 * onCreateViewHolder reads those fields back to hand RecyclerView the existing row view. The two
 * calls therefore depend on RecyclerView asking for a position's type before it creates that
 * position's holder. Binding passes the same item to every row and wires the favorite callback
 * into the nearby-items row.
 */
package app.itemview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.itemview.description.BaseItemView
import app.itemview.description.DescriptionEmptyView
import app.itemview.description.DescriptionModuleView
import app.itemview.description.ItemAddressView
import app.itemview.description.ItemBadgesView
import app.itemview.description.ItemRatingView
import app.itemview.description.NearbyItemsView
import app.itemview.description.PackageInfoView
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.response.Item

class BucketAdapter constructor(private val item: Item, val onFavoriteClick: (DiscoverItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These positions live in the companion object, so every adapter instance shares them and they
     * hold whatever the last getItemViewType call wrote.
     */
    companion object {
        var heroPosition = 0
        var summaryPosition = 1
        var detailsPosition = 2
        var bannerPosition = 3
        var footerPosition = 4
        var favoritePosition = 5
        var ratingPosition = 6
    }

    /**
     * Row order here is display order; a row of a class not matched in getItemViewType makes that
     * call throw.
     */
    val rows = ArrayList<BaseItemView>()

    override fun getItemCount() = rows.count()

    override fun getItemViewType(position: Int): Int {
        val row = rows[position]

        when (row) {
            is ItemAddressView -> {
                heroPosition = position
                return 0
            }
            is DescriptionModuleView -> {
                summaryPosition = position
                return 1
            }
            is PackageInfoView -> {
                footerPosition = position
                return 4
            }
            is NearbyItemsView -> {
                favoritePosition = position
                return 5
            }
            is ItemBadgesView -> {
                bannerPosition = position
                return 3
            }
            is ItemRatingView -> {
                // Rating rows have their own type and stored position, separate from badges.
                ratingPosition = position
                return 6
            }
            is DescriptionEmptyView -> {
                detailsPosition = position
                return 2
            }
            else -> {
                throw IllegalArgumentException("Invalid position $position")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = (holder as ViewHolder).row

        row.bindItem(item)

        // The callback is assigned again on every bind, and only NearbyItemsView takes it.
        if (row is NearbyItemsView) {
            row.onFavoriteClick = this.onFavoriteClick
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holderView = when (viewType) {
            // Each type maps back to the single row recorded for it: with rows [ItemAddressView,
            // DescriptionModuleView, ItemBadgesView], position 2 gives type 3 and bannerPosition
            // 2, so type 3 wraps rows[2].
            0 -> rows[heroPosition]
            1 -> rows[summaryPosition]
            2 -> rows[detailsPosition]
            3 -> rows[bannerPosition]
            4 -> rows[footerPosition]
            5 -> rows[favoritePosition]
            6 -> rows[ratingPosition]
            else -> throw NullPointerException()
        }
        return ViewHolder(holderView)
    }

    inner class ViewHolder(rowView: BaseItemView) : RecyclerView.ViewHolder(rowView) {
        val row = rowView
    }
}
