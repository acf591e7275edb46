/*
 * Sets the order list's padding when run: 16 dp left and right, none on top, and the activity's
 * sheetStartOffset at the bottom, read at that moment.
 */
package app.order.repository

import androidx.recyclerview.widget.RecyclerView
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity

internal class ApplyPaddingRunnable(
    private val activity: OrderActivity
) : Runnable {
    override fun run() {
        activity.findViewById<RecyclerView>(R.id.rvOrder).setPadding(
            ItemViewUtils.dpToPx(16), 0, ItemViewUtils.dpToPx(16), activity.sheetStartOffset
        )
    }
}
