/*
 * Dismisses the owner's rating sheet, passing it that sheet's cancel action.
 */
package app.ui.feedback

class RefreshLocationAction(val owner: CancelClickHandler) : () -> Unit {
    override fun invoke() {
        owner.ratingSheet.dismissWithAction(owner.ratingSheet.cancelAction)
    }
}
