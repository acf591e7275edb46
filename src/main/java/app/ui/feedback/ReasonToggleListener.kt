/*
 * Flips a reason tag's checked state on each click and keeps the sheet's selectedReasons in step
 * by adding or removing the reason's analytics key.
 */
package app.ui.feedback

import android.view.View

class ReasonToggleListener(private val reasonView: HappyRatingItemView, private val sheet: OrderRatingBottomSheet) : View.OnClickListener {
    override fun onClick(view: View?) {
        reasonView.checked = !reasonView.checked
        if (reasonView.checked) {
            sheet.selectedReasons.add(reasonView.reason.analyticsKey)
        } else {
            sheet.selectedReasons.remove(reasonView.reason.analyticsKey)
        }
    }
}
