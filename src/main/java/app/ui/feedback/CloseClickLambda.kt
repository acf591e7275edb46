/*
 * Click handler that passes the clicked view to OrderRatingBottomSheet.handleStarClick, together
 * with a ReloadActionLambda that wraps this handler.
 */
package app.ui.feedback

import android.view.View

class CloseClickLambda(val action: SheetTitleAction) : (View) -> Unit {
    override fun invoke(v: View) {
        OrderRatingBottomSheet.handleStarClick(action.sheet, v, ReloadActionLambda(this))
    }
}
