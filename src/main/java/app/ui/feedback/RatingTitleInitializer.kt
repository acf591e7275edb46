/*
 * Switches the rating sheet's title to the service-rating text and moves it by titleBase plus
 * titleOffset through the sheet's animateIn helper. When that animation calls back, every star is
 * reset to the deselected image, and the reasons title, list, positive button and border are
 * hidden. Last, the rating content fades to full opacity over 250 ms.
 */
package app.ui.feedback

import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import com.app.tgtg.R

/**
 * Switches the sheet title to the service rating and animates it, then resets
 * the stars, hides the reasons section and fades the rating content in.
 */
class RatingTitleInitializer(private val ratingSheet: OrderRatingBottomSheet) : () -> Unit {
    override fun invoke() {
        val titleView = ratingSheet.findViewById<TextView>(R.id.title)!!
        titleView.text = ratingSheet.context.getString(R.string.order_rating_bottomsheet_title_service_rating)
        val moveY = ratingSheet.titleBase + ratingSheet.titleOffset
        ratingSheet.animateIn(ratingSheet.titleView, moveY) {
            for (starView in ratingSheet.starViews) {
                starView.setImageResource(R.drawable.star_deselected)
            }
            ratingSheet.findViewById<TextView>(R.id.reasonsTitle)!!.visibility = View.GONE
            ratingSheet.findViewById<ScrollView>(R.id.scrollViewForList)!!.visibility = View.GONE
            ratingSheet.findViewById<Button>(R.id.btnPositive)!!.visibility = View.GONE
            ratingSheet.findViewById<View>(R.id.border)!!.visibility = View.GONE
            ratingSheet.findViewById<Button>(R.id.btnPositive)!!.visibility = View.GONE
            // This fade-in is visible only if ratingContent's alpha was lowered beforehand.
            ratingSheet.ratingContent.animate().alpha(1f).setDuration(250L)
        }
    }
}
