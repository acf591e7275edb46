/*
 * Runs once on the next layout pass: removes itself, stores the sheet container's measured height
 * on the sheet, then calls the owner's callback.
 */
package app.ui.feedback

import android.view.View
import android.view.ViewTreeObserver

class GlobalLayoutHeightListener(private val view: View?, private val owner: OrderRatingBottomSheet.Entry) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {

        view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)

        owner.sheet.sheetHeight = owner.sheet.sheetContainer.height

        owner.callback()
    }
}
