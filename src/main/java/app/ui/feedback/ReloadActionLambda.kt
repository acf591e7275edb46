/*
 * When invoked, shows the rating sheet's current step again.
 */
package app.ui.feedback

class ReloadActionLambda(private val closeClick: CloseClickLambda) : () -> Unit {
    override fun invoke() {
        closeClick.action.sheet.showStep(closeClick.action.sheet.currentStep)
    }
}
