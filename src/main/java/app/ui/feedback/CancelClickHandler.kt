package app.ui.feedback

import android.view.View

/**
 * The rating sheet's close button: the sheet closes without a rating.
 */
class CancelClickHandler(val ratingSheet: OrderRatingBottomSheet) : (View) -> Unit {
    override fun invoke(view: View) {
        RefreshLocationAction(this)()
    }
}
