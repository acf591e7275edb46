/*
 * Adds left and right insets so the first item starts, and the last item ends, with a margin that
 * centers a 336dp wide item on screen; inner items get no inset. Positions are checked against the
 * RecyclerView state's item count.
 */
package app.browse.spacing

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util2.ItemViewUtils

class ListSpacingDecoration(
        private val context: Context
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        outRect.set(0, 0, 0, 0)

        val itemCount = state.itemCount
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position, such as ones being removed, keep the zero offsets set
        // above.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val displayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        // Side padding that centers a 336dp wide item on screen
        val widthPadding = (width - ItemViewUtils.dpToPx(336)) / 2
        // A single item gets both sides. For example, a 1080 px wide screen where 336dp equals
        // 1008 px gives 36 px on the left and right.
        if (position == 0) {
            if (itemCount == 1) {
                outRect.set(widthPadding, 0, widthPadding, 0)
            } else {
                outRect.set(widthPadding, 0, 0, 0)
            }
        } else if (itemCount > 0 && position == itemCount - 1) {
            outRect.set(0, 0, widthPadding, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }
}
