/*
 * Sets up the would-buy-again buttons at once. After 500 ms on a Handler, it marks the order
 * rated, stores the overall score and rebinds the card.
 */
package app.order.status

import android.os.Handler

class FinishRatingRunnable(private val card: OrderRatingView) : Runnable {
  override fun run() {
    Handler()
      .postDelayed(
        {
          card.order!!.isRated = true
          card.order!!.overallRating = card.ratingItem.overall.score
          card.bindOrder(card.order!!)
        },
        500
      )
    card.setupWouldBuyAgainButtons()
  }
}
