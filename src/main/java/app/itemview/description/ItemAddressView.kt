/*
 * Shows an item's pickup street address and makes the store info area open the store screen when
 * tapped. bindItem stores the item in the item property, and the click listener reads that
 * property when it fires, so the store opened is the one from the most recent bind. Child views
 * are found through findCachedView, which keeps each lookup in a map that is created on first use.
 */
package app.itemview.description

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView


import com.app.tgtg.R
import com.app.tgtg.activities.storeview.StoreViewActivity
import com.app.tgtg.model.remote.item.response.Item
import app.util.setFilteredOnClickListener

class ItemAddressView(context: Context) : BaseItemView(context) {

    /**
     * Map from view id to the child found for it; it stays null until the first findCachedView
     * call.
     */
    var viewCache: HashMap<Int, View?>? = null

    init {
        inflate(context, R.layout.item_view_address, this)
    }

    override fun bindItem(item: Item) {
        this.item = item

        findCachedView(R.id.storeAdress).apply {
            this as TextView
            this.text = item.pickupLocation.address.streetAddress
        }

        findCachedView(R.id.storeInfoLayout).apply {
            this as RelativeLayout

            this.setFilteredOnClickListener {
                // Opens the store screen for the item that is currently bound
                val activity = this@ItemAddressView.context as Activity
                // The store is read when the click happens, not at bind time, so a later bindItem
                // changes which store opens; the !! relies on bindItem having run before any
                // click.
                val store = this@ItemAddressView.item!!.store
                val intent = Intent(activity, StoreViewActivity::class.java)
                // With no store on the item, the "store" extra is simply left out of the intent.
                if (store != null) {
                    intent.putExtra("store", store)
                }
                intent.putExtra("from_deeplink", false)
                intent.putExtra("we_care", false)
                activity.startActivity(intent)
                (this@ItemAddressView.context as Activity).overridePendingTransition(
                    R.anim.slide_in_from_right_to_left,
                    R.anim.slide_out_from_right_to_left
                )
            }

        }


    }

    // Looks a child view up once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null from findViewById is stored as well, so an id that is absent is looked up again
        // on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }


}
