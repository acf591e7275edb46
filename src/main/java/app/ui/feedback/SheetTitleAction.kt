/*
 * Moves the rating sheet to its content-rating step. Each star view gets a filtered click listener
 * that runs StarClickAction, and the title text changes. The title's height is saved on the sheet,
 * and the rating view animates to that height plus titleOffset, with HideButtonsAction running
 * when the animation completes.
 */
package app.ui.feedback

import android.widget.TextView
import app.util.setFilteredOnClickListener
import com.app.tgtg.R

class SheetTitleAction(val sheet: OrderRatingBottomSheet) : () -> Unit {
    override fun invoke() {
        sheet.starViews.forEach { it.setFilteredOnClickListener(StarClickAction(this)) }

        sheet.findViewById<TextView>(R.id.title)!!.text =
            sheet.context.getString(R.string.order_rating_bottomsheet_title_content_rating)

        val offset = sheet.findViewById<TextView>(R.id.title)!!.height + sheet.titleOffset

        sheet.titleHeight = sheet.findViewById<TextView>(R.id.title)!!.height

        sheet.animateToHeight(
            sheet.ratingView,
            offset,
            HideButtonsAction(this)
        )
    }
}
