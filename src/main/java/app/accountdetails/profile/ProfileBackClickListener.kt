/*
 * Turns a click on any view into a Back press on the profile activity.
 */
package app.accountdetails.profile

import android.view.View
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.ProfileActivity

class ProfileBackClickListener(val activity: ProfileActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
