/*
 * Shows the packaging instruction for an item, or hides the whole info block, based on the item's
 * packaging option. Ordinals 1 to 6 each put one string resource into packagingText, while ordinal
 * 0 hides infoRootView instead. Views are found once and kept in viewCache.
 */
package app.itemview.description

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item

/**
 * Package info view
 *
 * @param context of package view
 */
class PackageInfoView(context: Context) : BaseItemView(context) {

    private var viewCache: HashMap<Int, View?>? = null

    init {
        inflate(context, R.layout.item_view_package_info, this)
        // Full width and content height as a RecyclerView row.
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Ordinals above 6 reach the else branch and leave the view as it was.
     */
    override fun bindItem(item: Item) {
        this.item = item
        // Chosen by the declaration order of the item's packaging option
        when (item.information.packagingOption.ordinal) {
            // Only this branch changes infoRootView's visibility; the other branches set text
            // only.
            0 -> {
                (findCachedView(R.id.infoRootView) as RelativeLayout).visibility = View.GONE
            }
            1 -> {
                (findCachedView(R.id.packagingText) as TextView).text =
                    context.getString(R.string.item_view_directions_packaging_cant_bring_anything)
            }
            2 -> {
                (findCachedView(R.id.packagingText) as TextView).text =
                    context.getString(R.string.item_view_directions_packaging_bag_allowed)
            }
            3 -> {
                (findCachedView(R.id.packagingText) as TextView).text =
                    context.getString(R.string.item_view_directions_packaging_must_bring_bag)
            }
            4 -> {
                (findCachedView(R.id.packagingText) as TextView).text =
                    context.getString(R.string.item_view_directions_packaging_must_bring_packaging)
            }
            // Ordinals 5 and 6 use getText, which keeps any styling in the string resource; 1 to 4
            // use getString, which gives plain text.
            5 -> {
                (findCachedView(R.id.packagingText) as TextView).text =
                    context.getText(R.string.item_view_packaging_additional_charge_description)
            }
            6 -> {
                (findCachedView(R.id.packagingText) as TextView).text =
                    context.getText(R.string.item_view_packaging_additional_mandated_charge_description)
            }
            else -> {
                // nothing
            }
        }
    }

    /**
     * Lazily created id-to-view cache. An id that is not found is stored as null and searched
     * again on the next call, because null reads as a miss.
     */
    private fun findCachedView(resource: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        return if (viewCache!![resource] == null) {
            findViewById<View>(resource).also {
                viewCache!![resource] = it
            }
        } else {
            viewCache!![resource]
        }
    }
}
