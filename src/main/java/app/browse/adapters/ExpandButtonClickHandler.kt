/*
 * Collapses any expanded row, then runs the action of the first DividerAction in adapter.items,
 * passing along the SearchFilterView that was clicked.
 */
package app.browse.adapters

import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import app.browse.filter.view.FilterAction
import app.browse.filter.view.SearchFilterView

class ExpandButtonClickHandler(private val adapter: FilterListAdapter) :
    (SearchFilterView) -> Unit {
    override fun invoke(button: SearchFilterView) {
        adapter.selectedPosition = NO_POSITION
        // The first divider entry handles clicks on the lead element
        val dividerPosition: Int = adapter.items.indexOfFirst { action ->
            action is FilterAction.DividerAction
        }
        adapter.items[dividerPosition].action(button)
    }

}
