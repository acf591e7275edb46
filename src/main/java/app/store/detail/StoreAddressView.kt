/*
 * Inflates an address row that fills the list's width and takes its content's height. Once bound
 * to a store, it shows the street address and makes the directions button open a map at the
 * store's coordinates.
 */
package app.store.detail

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation

/**
 * To show the store address with directions
 */
class StoreAddressView(context: Context) : BaseStoreView(context) {
    init {
        View.inflate(context, R.layout.store_view_address, this)
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun bind(store: StoreInformation) {
        // Keeps the store on the base view so other code can read the bound data later.
        this.store = store
        findViewById<TextView>(R.id.tvAddress).text = store.storeLocation.address.streetAddress

        findViewById<View>(R.id.directionsBtn).setFilteredOnClickListener {
            store.apply {
                with(storeLocation) {
                    // The map opens only when both a street address and coordinates exist;
                    // otherwise the tap does nothing.
                    if (address.streetAddress != null && latLngInfo != null) {
                        Navigator.openMap(
                            (context as Activity?)!!,
                            address.streetAddress!!,
                            latLngInfo!!.latitude,
                            latLngInfo!!.longitude
                        )
                    }
                }
            }
        }
    }
}
