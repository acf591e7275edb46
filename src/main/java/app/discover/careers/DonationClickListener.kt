/*
 * Acts as a Kotlin click lambda. It opens DonationActivity for the view's item and slides the new
 * screen in from the right.
 */
package app.discover.careers

import android.content.Intent
import android.view.View
import app.base.BaseActivity
import com.app.tgtg.R
import com.app.tgtg.activities.donations.DonationActivity

class DonationClickListener(val view: DiscoverDonationView): (View)->Unit {
    override fun invoke(viewClicked: View) {
        // The cast throws unless the view's context is a BaseActivity.
        val activity = view.context as BaseActivity
        val intent = Intent(activity, DonationActivity::class.java)
        // The item travels in the intent under the "donation" key.
        intent.putExtra("donation", view.item)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left,
            R.anim.slide_out_from_right_to_left)
    }
}
