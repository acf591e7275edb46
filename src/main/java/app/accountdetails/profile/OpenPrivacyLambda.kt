/*
 * Opens the privacy screen from a click on a profile view, expecting a result back, with a
 * right-to-left slide.
 */
package app.accountdetails.profile

import android.content.Intent
import android.view.View
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.ProfileActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.PrivacyActivity

class OpenPrivacyLambda(val activity: ProfileActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val intent = Intent(activity, PrivacyActivity::class.java)
        // Request code 2 identifies this result when it returns to the profile activity.
        activity.startActivityForResult(intent, 2)
        activity.overridePendingTransition(
            R.anim.slide_in_from_right_to_left,
            R.anim.slide_out_from_right_to_left
        )
    }
}
