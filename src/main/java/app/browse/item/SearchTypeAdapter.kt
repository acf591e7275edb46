/*
 * Defines a list row with a fixed layout and a holder that adds no binding of its own, so the row
 * shows only the layout's static content.
 */
package app.browse.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.AbstractItem
import com.app.tgtg.R

class SearchTypeAdapter : AbstractItem<SearchTypeAdapter, SearchTypeAdapter.SearchTypeViewHolder>() {
    override fun getLayoutRes(): Int {
        return R.layout.browse_search_type_item
    }

    /**
     * This type id sets these rows apart from other item kinds in the same adapter.
     */
    override fun getType(): Int = R.id.browse_search_type_item

    override fun getViewHolder(v: View): SearchTypeViewHolder {
        return SearchTypeViewHolder(v)
    }

    class SearchTypeViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
