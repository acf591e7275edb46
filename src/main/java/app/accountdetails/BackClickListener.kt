/*
 * Turns a click on any view into a Back press on the account details activity.
 */
package app.accountdetails

import android.view.View
import com.app.tgtg.activities.tabmorestuff.accountdetails.AccountDetailsActivity

class BackClickListener(val activity: AccountDetailsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
