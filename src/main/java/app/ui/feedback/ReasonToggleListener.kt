package app.ui.feedback

import android.view.View

class ReasonToggleListener(private val reasonView: HappyRatingItemView, private val sheet: OrderRatingBottomSheet) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Flip first, then keep the sheet's stringList in step by analyticsKey; reason must already be
        // set.
        reasonView.checked = !reasonView.checked
        if (reasonView.checked) {
            sheet.stringList.add(reasonView.reason.analyticsKey)
        } else {
            sheet.stringList.remove(reasonView.reason.analyticsKey)
        }
    }
}
