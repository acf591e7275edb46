/*
 * Deletes the account on the server, closes the privacy action screen and then reacts to the
 * outcome. On success it clears the local user and restarts at the landing chooser on a fresh
 * task. Failures either show a generic toast or, if an exception is thrown, an error toast built
 * from it.
 */
package app.privacy.action

import android.content.Intent
import app.auth.social.UserService
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.access.LandingChooserActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.privacyaction.PrivacyActionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteAccountCoroutine(activity: PrivacyActionActivity) {
    activity.viewModel.runCatching {
        // The network call runs on the IO dispatcher; the code after it resumes on the caller's
        // context to touch the UI.
        val response = withContext(Dispatchers.IO) { deleteUserCoroutine(activity) }
        // The activity finishes before the result is checked, so the screen closes in both the
        // success and the failure case.
        activity.finish()
        // A null response or an error status counts as a failed deletion, and local user data is kept.
        if (response == null || !response.isSuccessful) {
            activity.showToast(R.string.generic_err_undefined_error)
        } else {
            UserService().clearUser(activity)
            val intent = Intent(activity, LandingChooserActivity::class.java)
            // NEW_TASK with CLEAR_TASK drops the existing task, so back navigation cannot return
            // to screens of the deleted account.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("unauthorized", false)
            // These extras tell the landing screen that the user deleted the account and was not
            // logged out for lack of authorization.
            intent.putExtra("deleted", true)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out)
            activity.finish()
        }
    }.onFailure { throwable -> activity.viewModel.run { ItemViewUtils.showErrorToast(activity, throwable) } }
}
