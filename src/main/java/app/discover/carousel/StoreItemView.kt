/*
 * Fills one item card of a discover carousel. The init block inflates the chosen layout, sizes the
 * card and routes favourite and reserve taps to the click lambdas held by
 * DiscoverCarouselItemView, so a subclass such as DiscoverStoreView changes only the layout.
 * Setting item stores the value and, only when it is an Item, binds every text, image and button
 * from it. The reserve button is optional: layouts without one bind the same way.
 */
package app.discover.carousel

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.util.setFilteredOnClickListener
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import app.util2.TimeUtil
import com.app.tgtg.R
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.response.Item

/**
 * Card of one item in a discover bucket (layout discover_store_view): cover, logo, store, item
 * name, pickup time, price, stock and a favourite button.
 */
open class StoreItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    layoutRes: Int = R.layout.discover_store_view
) : DiscoverCarouselItemView(context, attrs, defStyleAttr) {

    init {
        inflate(context, layoutRes, this)
        itemContainer = findViewById(R.id.clContainer)
        updateItemSize()
        // The lambda is read when the tap happens, not here, so a listener assigned after
        // construction still receives the taps.
        findViewById<ImageView>(R.id.favoriteButton).setFilteredOnClickListener { favoriteOnClickLister?.invoke() }
        // Looked up as a nullable Button with a safe call, so a layout without reserveButton
        // simply gets no listener instead of failing.
        findViewById<Button?>(R.id.reserveButton)?.setFilteredOnClickListener { reserveOnClickLister?.invoke() }
    }

    override var item: DiscoverItem? = null
        set(value) {
            // The value is stored even when it is not an Item; then bind is skipped and the views
            // keep whatever an earlier item put there.
            field = value
            (value as? Item)?.let { bind(it) }
        }

    private fun bind(item: Item) {
        val activity = context as Activity
        val store = item.store
        val cover = findViewById<ImageView>(R.id.storeCoverImage)
        // A missing or empty URL clears the image to transparent, so a recycled card never keeps
        // the previous store's cover; the logo below follows the same rule.
        if (ItemViewUtils.isNullOrEmpty(store.coverImage.currentUrl)) {
            cover.setImageResource(android.R.color.transparent)
        } else {
            ItemViewUtils.loadRestImage(activity, store.coverImage.currentUrl, cover)
        }
        val logo = findViewById<ImageView>(R.id.ivStoreLogo)
        if (ItemViewUtils.isNullOrEmpty(store.logoPicture.currentUrl)) {
            logo.setImageResource(android.R.color.transparent)
        } else {
            ItemViewUtils.loadCircleImage(activity, store.logoPicture.currentUrl, logo)
        }
        findViewById<TextView>(R.id.storeName).text = store.storeNameAndBranch
        findViewById<TextView>(R.id.itemName).text = ItemViewUtils.getItemDisplayName(context, item)
        findViewById<TextView>(R.id.distance).text = DisplayFormatter.formatDistance(item.distance)
        findViewById<TextView>(R.id.pickupTime).text =
            TimeUtil.pickupIntervalText(context, item.pickupInterval, item.itemState, false)
        findViewById<TextView>(R.id.price).text = DisplayFormatter.formatPrice(item.information.displayPrice, 1)
        findViewById<TextView>(R.id.itemsAvailable).text = ItemViewUtils.getStatusLabel(context, item)
        findViewById<ImageView>(R.id.favoriteButton).isSelected = item.favorite
        // No stock hides the button: itemsAvailable 0 gives GONE, 3 gives VISIBLE.
        findViewById<Button?>(R.id.reserveButton)?.visibility =
            if (item.itemsAvailable > 0) View.VISIBLE else View.GONE
        // The screen-reader text joins store, item name and distance with "... " separators,
        // giving a pause between the parts.
        itemContainer?.contentDescription = store.storeNameAndBranch + "... " +
            ItemViewUtils.getItemDisplayName(context, item) + "... " +
            DisplayFormatter.formatDistance(item.distance) + "... "
    }
}
