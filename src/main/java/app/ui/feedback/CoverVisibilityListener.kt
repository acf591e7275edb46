/*
 * After a layout pass, hides the popup's cover image when the description content is taller than
 * the scroll view's inner height. It then unregisters itself, so the check runs only once.
 */
package app.ui.feedback

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.app.tgtg.customview.BottomFadingScrollView

class CoverVisibilityListener(val svDescription: BottomFadingScrollView, val ivCover: ImageView): ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        val childAt = svDescription.getChildAt(0)
        if (childAt != null) {
            val contentHeight = childAt.height
            val scrollViewHeight = svDescription.height
            val paddingTop = svDescription.paddingTop
            val paddingBottom = svDescription.paddingBottom
            // For example, a height of 500 with 20 px of top and bottom padding leaves 460.
            // Content of 600 hides the cover, while 460 or less keeps it.
            val visibleRegion = scrollViewHeight - (paddingTop + paddingBottom)
            // Hide the cover when the description does not fit
            if (visibleRegion < contentHeight) {
                ivCover.visibility = View.GONE
            }
        }

        val vto = svDescription.viewTreeObserver
        vto.removeOnGlobalLayoutListener(this)
    }
}
