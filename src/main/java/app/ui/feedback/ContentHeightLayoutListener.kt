/*
 * Once the rating sheet has been laid out, estimates the height its content needs and animates the
 * sheet's rating view to it. The listener removes itself on the first callback, so the animation
 * runs once.
 */
package app.ui.feedback

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import app.util2.ItemViewUtils
import com.app.tgtg.R

class ContentHeightLayoutListener(private val view: View, private val sheet: OrderRatingBottomSheet, private val items: ArrayList<*>) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val itemHeight = items.size * ItemViewUtils.dpToPx(61)

        val titleHeight = sheet.findViewById<TextView>(R.id.title)!!.height + ItemViewUtils.dpToPx(48)

        val bodyPartHeight = sheet.findViewById<TextView>(R.id.bodyText)!!.height + titleHeight

        // Pixel sum of 13dp, the body text height, the title height plus 48dp, 61dp per item, then
        // 48dp and 12dp; with two items, a 20px title and a 40px body, and dpToPx returning its
        // input, this gives 13 + (40 + 68) + 122 + 48 + 12 = 303.
        val offset = ItemViewUtils.dpToPx(13) + bodyPartHeight + itemHeight + ItemViewUtils.dpToPx(48) + ItemViewUtils.dpToPx(12)

        sheet.animateToHeight(
            sheet.ratingView,
            offset,
            NoOpAction
        )
    }
}
