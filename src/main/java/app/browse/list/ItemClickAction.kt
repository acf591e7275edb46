/*
 * Handles list clicks. For a BrowseListItem, it opens ItemViewActivity with that item's id, a
 * slide from right to left and request code 701 for the result. Clicks on any other entry type do
 * nothing.
 */
package app.browse.list

import android.content.Intent
import android.view.View
import app.browse.item.BrowseListItem
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity

class ItemClickAction(val fragment: BrowseListFragment) :
    (View?, IAdapter<AbstractItem<*, *>>, AbstractItem<*, *>?, Int) -> Unit {
    override fun invoke(view: View?, adapter: IAdapter<AbstractItem<*, *>>, listItem: AbstractItem<*, *>?, position: Int) {
        if (listItem is BrowseListItem) {
            // The fragment must be attached to an activity, because requireActivity throws
            // otherwise.
            with(fragment.requireActivity()) {
                // Throws if the entry lacks an item, its information or an id.
                val itemId = listItem.item?.information?.itemId!!
                val intent = Intent(this, ItemViewActivity::class.java)
                intent.putExtra("item_id", itemId)
                intent.putExtra("enter_from", "browse")
                intent.putExtra("bucketId", null as String?)
                startActivityForResult(intent, 701)
                overridePendingTransition(R.anim.slide_in_from_right_to_left,R.anim.slide_out_from_right_to_left)
            }
        }
    }
}
