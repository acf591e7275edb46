/*
 * Passes each star tap to OrderRatingBottomSheet.handleStarClick, together with a
 * PositiveButtonBinder that shares this handler's handled flag.
 */
package app.ui.feedback

import android.view.View
import kotlin.jvm.internal.Ref

class ReasonClickHandler(val sheet: OrderRatingBottomSheet, val handled: Ref.BooleanRef) : (View) -> Unit {
    override fun invoke(view: View) {
        OrderRatingBottomSheet.handleStarClick(sheet, view, PositiveButtonBinder(this))
    }
}
