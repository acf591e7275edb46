package app.itemview

class FomoCloseAction(
    private val holder: ItemHolder
) : () -> Unit {

    /**
     * Closing the banner runs the presenter's primary action.
     */
    override fun invoke() {
        holder.view.presenter.onPrimaryAction()
    }

}
