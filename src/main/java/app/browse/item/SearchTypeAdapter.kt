package app.browse.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import b.j.a.o.a
import com.app.tgtg.R

class SearchTypeAdapter : a() {
    override fun a(): Int {
        return R.layout.browse_search_type_item
    }

    override val type: Int
        get() = R.id.browse_search_type_item

    /**
     * The holder only wraps the view and keeps no references to its children.
     */
    override fun o(v: View): RecyclerView.ViewHolder {
        return SearchTypeViewHolder(v)
    }

    class SearchTypeViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
