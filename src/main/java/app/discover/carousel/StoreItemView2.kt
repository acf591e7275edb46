/*
 * Displays one store as a card: the view inflates its layout once at construction, and every
 * assignment to item rewrites the name, branch, cover image, logo, distance and accessibility text
 * from the given StoreInformation. Because the adapter reuses these views, each field is either
 * set or explicitly cleared or hidden, so no value from a previously bound store survives a
 * rebind. Image loading goes through ItemViewUtils and needs the view's context to be an Activity.
 */
package app.discover.carousel

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation

class StoreItemView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Binding happens in this setter, so the item must be assigned after init has inflated the
     * layout; a null store is not accepted, because of the !! below.
     */
    var item: StoreInformation? = null
        set(store) {
            field = store
            if (ItemViewUtils.isNullOrEmpty(store!!.storeName)) {
                findViewById<TextView>(R.id.storeName).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.storeName).text = store.storeName
                findViewById<TextView>(R.id.storeName).visibility = View.VISIBLE
            }

            if (ItemViewUtils.isNullOrEmpty(store.branch)) {
                findViewById<TextView>(R.id.branchName).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.branchName).text = store.branch
                findViewById<TextView>(R.id.branchName).visibility = View.VISIBLE
            }


            // An empty cover URL sets a transparent image, clearing whatever a recycled view
            // showed before.
            if (ItemViewUtils.isNullOrEmpty(store.coverImage.currentUrl)) {
                findViewById<ImageView>(R.id.storeCoverImage).setImageResource(android.R.color.transparent)
            } else {
                // The cast throws unless this view was created with an Activity context.
                ItemViewUtils.loadRestImage(context as Activity, store.coverImage.currentUrl, findViewById(R.id.storeCoverImage))
            }


            if (ItemViewUtils.isNullOrEmpty(store.logoPicture.currentUrl)) {
                findViewById<ImageView>(R.id.ivStoreLogo).setImageResource(android.R.color.transparent)
            } else {
                ItemViewUtils.loadCircleImage(context as Activity, store.logoPicture.currentUrl, findViewById(R.id.ivStoreLogo))
            }

            findViewById<TextView>(R.id.distance).text = DisplayFormatter.formatDistance(store.distance)
            // If the layout has no clContainer card, binding ends here and no content description
            // is set.
            val layouts = findViewById<CardView>(R.id.clContainer) ?: return
            // The spoken description joins the name, branch and formatted distance with "... "
            // pauses; a null branch gives an empty middle part, as in "name... ... distance... ".
            layouts.contentDescription =
                store.storeName + "... " +
                        (store.branch
                            ?: "") + "... " + DisplayFormatter.formatDistance(store.distance) + "... "
        }

    init {
        inflate(getContext(), R.layout.discover_supermarket_view, this)
    }
}
