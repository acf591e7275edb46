package app.discover.carousel

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.util2.ItemViewUtils
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import kotlin.math.abs
import kotlin.math.ceil

abstract class DiscoverCarouselItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {
    open var item: DiscoverItem? = null
    var itemContainer: View? = null
    var favoriteOnClickLister: (() -> Unit)? = null
    var reserveOnClickLister: (() -> Unit)? = null

    /**
     *  Sizes the item container. The width is chosen so that between two and six items
     *  together span about 1.4 times the screen width; it is computed once and cached.
     *  The height is 60% of the width.
     */
    open fun updateItemSize() {
        // Throws unless this view was created with an Activity context.
        val activity = context as Activity
        val sub = itemContainer
        var width = cachedItemWidth
        // The cached width is shared by all instances and never reset, so a later change in screen
        // width is ignored.
        if (width == -1) {
            val startWidth = ItemViewUtils.dpToPx(250)
            val candidateWidths = intArrayOf(startWidth, startWidth, startWidth, startWidth, startWidth)
            val point = Point()
            val windowManager = activity.windowManager
            windowManager.defaultDisplay.getSize(point)
            val targetWidth = point.x * 1.4
            // Nudge each candidate width by one pixel until one item count fits the target
            search@ while (true) {
                // Each pass moves every candidate one pixel toward 1.4 × screen width / count, and
                // the first within 5 px wins. With a 1080 px screen (target 1512) and a 500 px
                // start, count 3 matches at 503 px (1509) on the fourth pass, giving height 302.
                for (count in 2..6) {
                    val index = count - 2
                    val totalWidth = candidateWidths[index].toDouble() * count
                    if (abs(totalWidth - targetWidth) < 5) {
                        width = candidateWidths[index]
                        cachedItemWidth = width
                        break@search
                    }
                    if (totalWidth < targetWidth) {
                        candidateWidths[index]++
                    } else {
                        candidateWidths[index]--
                    }
                }
            }
        }
        val height = ceil(width * 0.6).toInt()
        // itemContainer must be set before this runs.
        val layoutParams = sub!!.layoutParams
        layoutParams.height = height
        layoutParams.width = width
        sub.layoutParams = layoutParams
    }

    companion object {
        var cachedItemWidth = -1
    }
}
