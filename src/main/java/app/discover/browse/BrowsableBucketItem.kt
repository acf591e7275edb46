/*
 * Renders one browsable bucket card in a FastAdapter list. The item holds a description string
 * resource and an optional icon drawable resource, creates its own view holder for the card
 * layout, and bindView writes both resources into that layout.
 */
package app.discover.browse

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.AbstractItem
import com.app.tgtg.R

class BrowsableBucketItem(
        val descriptionRes: Int,
        val iconRes: Int = -1
) : AbstractItem<BrowsableBucketItem, RecyclerView.ViewHolder>() {

    override fun bindView(holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        with(holder as ViewHolder) {

            // Set the selected state of the view
            itemView.isSelected = isSelected

            view.findViewById<TextView>(R.id.description).setText(descriptionRes)
            // The default iconRes of -1 means there is no icon, and the icon view is then left
            // untouched.
            if (iconRes > -1) {
                view.findViewById<ImageView>(R.id.icon).setImageResource(iconRes)
            }
        }
    }

    override fun getLayoutRes() = R.layout.discover_browsable_bucket_card

    override fun getType() = R.id.discover_browsable_bucket

    override fun getViewHolder(v: View): RecyclerView.ViewHolder = ViewHolder(v)

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
