package app.ui.feedback

/**
 * Runs once the stars of the service rating have animated: the sheet moves on to its next step.
 */
class StarClickCallback(private val clickHandler: RatingSheetClickHandler) : () -> Unit {
    override fun invoke() {
        val sheet = clickHandler.ratingSheet
        sheet.showStep(sheet.currentStep)
    }
}
