/*
 * Posted by CarouselEmptyListener 100 ms after a row is removed, once the list has laid out again.
 */
package app.discover.careers

import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.customview.SpeedyLinearLayoutManager

class PostLayoutTask(private val listener: CarouselEmptyListener): Runnable {
    override fun run() {
        val lm: RecyclerView.LayoutManager = listener.carousel.layoutManager
        // A result of -1 makes updateDots draw no dots and post no page move.
        listener.carousel.updateDots((lm as SpeedyLinearLayoutManager).findFirstCompletelyVisibleItemPosition())
        listener.carousel.setCarouselPadding(listener.carousel.adapter.items.size > 1)
    }
}
