/*
 * Runs after the status label fades out, switching it to the closed label with a gray background
 * and fading it back in over 500 ms.
 */
package app.itemview

import android.widget.TextView
import androidx.core.util.Consumer
import app.util2.ItemViewUtils
import com.app.tgtg.R

class StatusClosedConsumer<T>(
    private val fragment: ItemView
) : Consumer<T> {

    override fun accept(value: T) {
        fragment.findViewById<TextView>(R.id.status).text = fragment.context.getText(R.string.store_item_label_window_closed)
        fragment.findViewById<TextView>(R.id.status).background = fragment.context.getDrawable(R.drawable.item_view_status_gray)
        // Padding is set after the background, because assigning a background drawable can replace
        // the view's padding; it is 8 dp horizontal and 4 dp vertical.
        fragment.findViewById<TextView>(R.id.status).setPadding(ItemViewUtils.dpToPx(8), ItemViewUtils.dpToPx(4), ItemViewUtils.dpToPx(8), ItemViewUtils.dpToPx(4))
        fragment.findViewById<TextView>(R.id.status).animate().alpha(1f).setDuration(500).start()
    }

}
