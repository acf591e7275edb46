/*
 * Feeds a mutable list of stores into a RecyclerView, creating one StoreItemView2 per holder and
 * rebinding it by assigning item. Taps are forwarded to itemClickListener only while a network is
 * available; otherwise a short toast is shown instead.
 */
package app.discover.carousel

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation

class StoreListAdapter : RecyclerView.Adapter<StoreListAdapter.StoreViewHolder>() {

    val stores: MutableList<StoreInformation> = mutableListOf()

    var label: String? = null

    var itemClickListener: Consumer<StoreInformation>? = null

    /**
     * Every row shares a single view type, so any holder can be reused for any position.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.discover_supermarket_view
    }

    override fun getItemCount(): Int = stores.size

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        holder.storeView.item = stores[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        val context = parent.context

        // The view is built in code and not inflated against parent, so it carries no layout
        // params from the RecyclerView.
        val storeItemView = StoreItemView2(context)

        return StoreViewHolder(storeItemView)
    }

    /**
     * Declared inner so that clicks can reach the adapter's itemClickListener.
     */
    inner class StoreViewHolder(val storeView: StoreItemView2) : RecyclerView.ViewHolder(storeView), View.OnClickListener {

        init {
            storeView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (ItemViewUtils.isNetworkAvailable(storeView.context)) {
                // Passes the store currently bound to this holder's view, so a recycled holder
                // reports its latest store.
                itemClickListener?.accept(storeView.item)
            } else {
                Toast.makeText(storeView.context, storeView.context.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
