/*
 * Click handler for the close icon of an expanded SearchFilterView row: updates the adapter's
 * selectedPosition, then runs that row's action with the whole row view, not the icon.
 */
package app.browse.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView.NO_POSITION

class CloseIconClickHandler(private val adapter: FilterListAdapter, expanded: Boolean, position: Int, holder: FilterListAdapter.FilterViewHolder) : (View) -> Unit {

    private val expanded = expanded
    private val position = position
    private val holder = holder

    override fun invoke(view: View) {
        adapter.selectedPosition = if (expanded) {
            NO_POSITION
        } else {
            position
        }

        adapter.items[position].action(holder.itemView)
    }
}
