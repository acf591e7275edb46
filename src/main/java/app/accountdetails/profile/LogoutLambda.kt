/*
 * Logs the user out from the profile screen: it starts the remote logout and the local settings
 * cleanup as coroutines, signs out, then opens the landing chooser in a fresh task and closes the
 * profile.
 */
package app.accountdetails.profile

import android.content.Intent
import com.app.tgtg.R
import com.app.tgtg.activities.access.LandingChooserActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.ProfileActivity
import app.auth.social.clearLocalSettingsCoroutine
import app.auth.social.logoutCoroutine
import app.auth.social.UserService
import kotlinx.coroutines.launch

class LogoutLambda(val activity: ProfileActivity) : Function0<Unit> {
    override fun invoke() {
        val userService = UserService()
        // Both launches return at once, so the two jobs run alongside each other and neither
        // sign-out nor navigation waits for them.
        userService.launch { userService.logoutCoroutine(activity) }
        userService.launch { userService.clearLocalSettingsCoroutine(activity) }
        userService.signOut(activity)

        val intent = Intent(activity, LandingChooserActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("unauthorized", false)
            putExtra("deleted", false)
        }
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out)
        activity.finish()
    }
}
