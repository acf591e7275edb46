/*
 * Toggles a SearchFilterView row on click: an expanded row clears the adapter's selectedPosition,
 * a collapsed row takes it, then the row's action runs.
 */
package app.browse.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView.NO_POSITION

class ItemClickHandler(private val adapter: FilterListAdapter, expanded: Boolean, position: Int) : (View) -> Unit {

    private val expanded = expanded
    private val position = position

    override fun invoke(view: View) {
        adapter.selectedPosition = if (expanded) {
            NO_POSITION
        } else {
            position
        }

        adapter.items[position].action(view)
    }
}
