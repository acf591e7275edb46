/*
 * Click listener that makes a view act like the back key for the privacy activity.
 */
package app.privacy

import android.view.View
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.PrivacyActivity

class PrivacyBackClickListener(private val activity: PrivacyActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
