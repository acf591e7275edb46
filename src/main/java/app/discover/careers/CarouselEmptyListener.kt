package app.discover.careers

import androidx.core.util.Consumer
import android.os.Handler

// Removes the carousel once it has no rows left, otherwise refreshes its dots and padding.
class CarouselEmptyListener(val carousel: CarouselView): Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        if (carousel.adapter.items.isEmpty()) {
            // Pending auto-scroll is cancelled before removal so it cannot act on an empty list.
            carousel.nextPageHandler.removeCallbacksAndMessages(null)
            carousel.selfRemovalRunnable?.run()
        } else {
            // The 100 ms delay gives the list a layout pass before position and padding are read.
            Handler().postDelayed(PostLayoutTask(this), 100)
        }
    }
}
