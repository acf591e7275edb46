/*
 * Closes the FOMO prompt by running the item view presenter's primary action.
 */
package app.itemview

import com.app.tgtg.activities.itemview.ItemViewActivity

class FomoCloseAction(
    private val holder: ItemViewActivity
) : () -> Unit {

    override fun invoke() {
        holder.view.presenter.onPrimaryAction()
    }

}
