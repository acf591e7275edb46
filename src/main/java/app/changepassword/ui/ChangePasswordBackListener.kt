/*
 * Click listener that forwards every click to the password screen's back handling, ignoring the
 * clicked view.
 */
package app.changepassword.ui

import android.view.View
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.changepassword.ChangePasswordActivity

class ChangePasswordBackListener (
    private val activity : ChangePasswordActivity
): View.OnClickListener {

    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}
