/*
 * FastAdapter row for one store. bindView copies a nullable store record into the supermarket
 * layout: it loads the cover and logo images, shows the name and branch only when they are
 * present, formats the distance and builds a spoken description. A null record binds only the
 * selected state.
 */
package app.discover.browse

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import com.mikepenz.fastadapter.IClickable
import com.mikepenz.fastadapter.items.AbstractItem
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation
import kotlinx.android.synthetic.main.supermarket_list_item_view.view.*

class SupermarketItem(val storeInformation: StoreInformation?) : AbstractItem<SupermarketItem, RecyclerView.ViewHolder>(), IClickable<SupermarketItem> {

    override fun bindView(holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        with(holder as ViewHolder) {

            // Set the selected state of the view
            itemView.isSelected = isSelected

            with(storeInformation) {
                // A null store returns early, so the fields below are read without null checks.
                this ?: return

                val coverUrl = coverImage.currentUrl
                ItemViewUtils.loadImage(view.storeCoverImage)
                // Both image loaders get the view's context cast to Activity, and that cast throws
                // for any other context.
                ItemViewUtils.loadRestImage(view.context as Activity, coverUrl, view.storeCoverImage)

                val logoUrl = logoPicture.currentUrl
                ItemViewUtils.loadImage(view.ivStoreLogo)
                ItemViewUtils.loadCircleImage(view.ivStoreLogo.context as Activity, logoUrl, view.ivStoreLogo)

                // Name and branch are hidden with GONE when they are null or empty, so the layout
                // collapses their space. Otherwise they are set back to VISIBLE, because a reused
                // holder may have hidden them earlier.
                if (ItemViewUtils.isNullOrEmpty(storeName))
                    view.storeName.visibility = View.GONE
                else {
                    view.storeName.text = storeName
                    view.storeName.visibility = View.VISIBLE
                }
                if (ItemViewUtils.isNullOrEmpty(branch))
                    view.branchName.visibility = View.GONE
                else {
                    view.branchName.text = branch
                    view.branchName.visibility = View.VISIBLE
                }


                view.distance.text = DisplayFormatter.formatDistance(distance)

                // The spoken text joins name, branch and formatted distance with ellipses, e.g.
                // store "A" and branch "B" give "A... B... " followed by the distance and "... ".
                view.setContentDescription(
                    if (this@SupermarketItem.storeInformation == null)
                        ""
                    else
                        "${storeName}... ${branch}... ${DisplayFormatter.formatDistance(distance)}... "
                )
            }
        }
    }

    override fun getLayoutRes() = R.layout.supermarket_list_item_view

    override fun getViewHolder(v: View): RecyclerView.ViewHolder = ViewHolder(v)

    override fun getType() = R.id.browse_supermarket_list_item

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
