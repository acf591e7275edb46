/*
 * Runs once on the bottom nav's next layout: it unregisters itself, then pads the item list's
 * bottom by the nav's measured height.
 */
package app.itemview

import android.view.View
import android.view.ViewTreeObserver
import app.util.addPadding
import kotlinx.android.synthetic.main.item_view_view.view.*

class RecyclerPaddingListener(private val bottomNavView: View, private val itemView: ItemView): ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        bottomNavView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        itemView.rvItemList.addPadding(bottom = bottomNavView.height)
    }

}
