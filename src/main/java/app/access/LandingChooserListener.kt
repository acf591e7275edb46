package app.access

import com.app.tgtg.activities.access.LandingChooserActivity

/**
 * These strings must match the cases in onLandingAction exactly.
 */
class LandingChooserListener(private val owner: LandingChooserActivity.OptionOwner) : LandingOptionListener {
    override fun onSignUpChosen() {
        owner.activity.viewModel.onLandingAction("Email_Signup")
    }

    override fun onLoginChosen() {
        owner.activity.viewModel.onLandingAction("Email_Login")
    }
}
