/*
 * Runs when an animation ends and reveals the low-rating follow-up. The helper text, star views,
 * post title and negative button fade to full opacity over 500 ms. The button opens the contact-us
 * screen for a bad order experience, carrying the owner's order, but only when the view's context
 * is an Activity.
 */
package app.discover.careers

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.util.Consumer
import app.refund.reason.ContactReason
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData

class RatingHelperRevealConsumer<T>(val owner: DiscoverRatingView) : Consumer<T> {
    override fun accept(it: T) {
        (it as Animator)

        // The helper text and the button are set to alpha 0 before they become visible, so they
        // fade in instead of flashing. The stars and the title start from whatever alpha they
        // already have.
        val helperText = owner.findViewById<TextView>(R.id.ratingHelperText).apply {
            alpha = 0f
            visibility = View.VISIBLE
            text = context.getText(R.string.order_rating_overall_helptext_post_low_rating)
        }
        helperText.animate().alpha(1f).apply { duration = 500 }

        for (starView in owner.starViews) {
            starView.animate().alpha(1f).apply { duration = 500 }
        }

        owner.findViewById<TextView>(R.id.titlePost).animate().alpha(1f).apply { duration = 500 }

        val btnNegative = owner.findViewById<Button>(R.id.btnNegative).apply {
            alpha = 0f
            visibility = View.VISIBLE
            // When the context is not an Activity, a click does nothing.
            setFilteredOnClickListener {
                if(context is Activity) {
                    val activity = context as Activity
                    val contactUsEntryData = ContactUsEntryData(ContactReason.BAD_ORDER_EXPERIENCE, true, owner.order, true, "order")
                    val intent = Intent(activity, ContactUsActivity::class.java)
                    intent.putExtra("entryData", contactUsEntryData)
                    // Request code 1000 identifies this contact-us launch when the result comes
                    // back to onActivityResult.
                    activity.startActivityForResult(intent, 1000)
                    activity.overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left)
                }
            }
        }
        btnNegative.animate().alpha(1f).apply { duration = 500 }

    }
}
