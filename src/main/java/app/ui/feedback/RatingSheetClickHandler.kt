package app.ui.feedback

import android.view.View

/**
 * Listener that handles rating star clicks.
 */
class RatingSheetClickHandler(val ratingSheet: OrderRatingBottomSheet) : (View) -> Unit {
    /**
     * The handler passes itself to StarClickCallback, so the callback can refer back to this
     * listener.
     */
    override fun invoke(view: View) {
        ratingSheet.handleStarClick(view, StarClickCallback(this))
    }
}
