/*
 * Shows a mixed list of FilterAction entries, picking a row view by each entry's type and wiring
 * click handlers that share the adapter's selectedPosition. At most one SearchFilterView row is
 * expanded: the one whose index equals selectedPosition. The click handlers write selectedPosition
 * and run the entry's action; this adapter only reads it when a row is bound.
 */
package app.browse.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.browse.filter.view.FilterAction
import app.browse.filter.view.FilterButton
import app.browse.filter.view.FilterItemView
import app.browse.filter.view.SearchFilterView
import com.app.tgtg.R
import app.util.setFilteredOnClickListener

class FilterListAdapter(val onItemClick: (position: Int, type: Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<FilterAction> = arrayListOf()
    /**
     * NO_POSITION means no search row is expanded.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder: FilterViewHolder = viewHolder as FilterViewHolder
        // Only FilterItemView rows show a label; entries other than TitleAction and LabelAction
        // are treated as TextAction here.
        if (holder.itemView is FilterItemView) {
            val item = items[position]

            when (item) {
                is FilterAction.TitleAction -> {
                    (holder.itemView as FilterItemView).setLabel(item.label)
                }
                is FilterAction.LabelAction -> {
                    (holder.itemView as FilterItemView).setLabel(item.label)
                }
                else -> {
                    (holder.itemView as FilterItemView).setLabel((item as FilterAction.TextAction).label)
                }
            }
        }

        if (holder.itemView is SearchFilterView) {
            val itemView: SearchFilterView = holder.itemView as SearchFilterView
            // Handlers capture expanded and position at bind time, so they reflect the state of
            // the last bind of this row.
            val expanded: Boolean = (position == selectedPosition)
            itemView.expanded = expanded

            // When expanded, only the close icon reacts to clicks
            if (expanded) {
                itemView.setOnClickListener(null)
                (itemView.findViewById<ImageButton>(R.id.closeIcon)).setFilteredOnClickListener(CloseIconClickHandler(this, expanded, position, holder))
            } else {
                itemView.setFilteredOnClickListener(ItemClickHandler(this, expanded, position))
            }
        } else {
            // FilterButton and FilterItemView rows both get SuggestionClickHandler.
            holder.itemView.setFilteredOnClickListener(SuggestionClickHandler(this, position, holder))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // View types 2 and 3 keep their number as the FilterItemView type; any other unlisted type
        // becomes type 4.
        val appView: LinearLayout = when (viewType) {
            0 -> FilterButton(parent.context)
            1 -> SearchFilterView(
                parent.context,
                ExpandButtonClickHandler(this)
            )
            2 -> FilterItemView(parent.context, 2)
            3 -> FilterItemView(parent.context, 3)
            else -> FilterItemView(parent.context, 4)
        }

        return FilterViewHolder(appView)
    }

    class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
