/*
 * Sets up the would-buy-again buttons at once. After 500 ms it marks the order rated with the
 * overall score and rebinds the view.
 */
package app.discover.careers

import android.os.Handler

class ShowRatingRunnable(private val host: DiscoverRatingView) : java.lang.Runnable {
    override fun run() {
        // The no-argument Handler uses the calling thread's Looper, so run() must be called on a
        // thread that has one, such as the main thread.
        Handler().postDelayed({
            host.order.isRated = true
            host.order.overallRating = host.ratingItem.overall.score
            host.bindOrder(host.order)
        }, 500)
        host.setupWouldBuyAgainButtons()
    }
}
