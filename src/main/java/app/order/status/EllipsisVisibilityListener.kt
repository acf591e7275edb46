/*
 * After a layout pass, shows the "more" text view when the text view's last line is ellipsized,
 * then stops listening.
 */
package app.order.status

import android.text.Layout
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

class EllipsisVisibilityListener(private val anchorView: View, private val textView: TextView, private val moreTextView: TextView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        anchorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val layout = textView.layout

        // A null layout, no lines or no ellipsis leaves moreTextView as it was. This listener only
        // ever makes it visible.
        layout?.let {
            if (layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0) {
                moreTextView.visibility = View.VISIBLE
            }
        }
    }
}
