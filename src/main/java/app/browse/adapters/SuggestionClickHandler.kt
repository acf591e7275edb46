/*
 * Handles clicks on non-search filter rows: collapses any expanded search row, runs the entry's
 * action, and for FilterItemView rows reports the position and the view's type to onItemClick.
 */
package app.browse.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import app.browse.filter.view.FilterItemView

class SuggestionClickHandler(private val adapter: FilterListAdapter, position: Int, holder: FilterListAdapter.FilterViewHolder) : (View) -> Unit {

    private val position = position
    private val holder = holder

    override fun invoke(view: View) {
        adapter.selectedPosition = NO_POSITION
        adapter.items[position].action(view)

        if (holder.itemView is FilterItemView) {
            adapter.onItemClick(position, (holder.itemView as FilterItemView).type)
        }
    }
}
