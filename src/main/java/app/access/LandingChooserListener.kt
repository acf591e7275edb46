/*
 * Forwards the email chooser dialog's two choices to the landing activity's view model as
 * Email_Signup or Email_Login actions.
 */
package app.access

import com.app.tgtg.activities.access.LandingChooserActivity

class LandingChooserListener(private val activity: LandingChooserActivity) : EmailChooserDialog.ChooserListener {
    override fun onEmailSignup() {
        activity.viewModel.onLandingAction("Email_Signup")
    }

    override fun onAlreadyUser() {
        activity.viewModel.onLandingAction("Email_Login")
    }
}
