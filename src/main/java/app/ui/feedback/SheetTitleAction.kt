package app.ui.feedback

import android.widget.TextView
import app.util.setFilteredOnClickListener
import com.app.tgtg.R

class SheetTitleAction(val sheet: OrderRatingBottomSheet) : () -> Unit {
    override fun invoke() {
        // Each star is rebound to StarClickAction, so later taps redraw the current step.
        sheet.starViews.forEach { it.setFilteredOnClickListener(CloseClickLambda(this)) }

        sheet.findViewById<TextView>(R.id.title)!!.text =
            sheet.context.getString(R.string.order_rating_bottomsheet_title_content_rating)

        // The height comes from the last layout pass, before the new title text is measured.
        val offset = sheet.findViewById<TextView>(R.id.title)!!.height + sheet.baseHeight

        sheet.titleHeight = sheet.findViewById<TextView>(R.id.title)!!.height

        sheet.animateHeight(
            sheet.headerHeight,
            offset,
            HideButtonsAction(this)
        )
    }
}
