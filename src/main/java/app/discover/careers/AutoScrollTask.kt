package app.discover.careers

import kotlinx.android.synthetic.main.discover_carousel.view.*

// Moves the carousel to the page after the given one, wrapping around to the first page.
class AutoScrollTask(val carousel: CarouselView, private val position: Int): Runnable {
    override fun run() {
        try {
            if (CarouselView.autoScrollEnabled)
                // Example with 3 items: position 1 moves to page 2, position 2 wraps to page 0.
                if (position + 1 < carousel.adapter.items.size) {
                    carousel.carouselList.smoothScrollToPosition(position + 1)
                    carousel.updateDots(position + 1)
                } else if (position == carousel.adapter.items.size - 1) {
                    carousel.carouselList.smoothScrollToPosition(0)
                    carousel.updateDots(0)
                }
        } catch (e: Exception) {

        }
    }
}
