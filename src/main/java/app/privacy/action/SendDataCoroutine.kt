/*
 * Requests an export of the user's data to an email address and closes the screen afterwards. The
 * address comes from the session and falls back to the one typed into the popup. When there is no
 * address, or an exception is thrown, a toast is shown and the activity stays open.
 */
package app.privacy.action

import app.cache.dao.UserSession
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.privacyaction.PrivacyActionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendDataCoroutine(activity: PrivacyActionActivity) {
    try {
        var email: String? = UserSession.instance.userData.email
        // The session email wins, and the typed email is used only when the session email is null
        // or empty.
        if (ItemViewUtils.isNullOrEmpty(email) && !ItemViewUtils.isNullOrEmpty(activity.viewModel.email)) {
            email = activity.viewModel.email
        }
        if (ItemViewUtils.isNullOrEmpty(email)) {
            activity.showToast(R.string.generic_err_undefined_error)
        } else {
            activity.viewModel.run {
                // email cannot be null here, because the empty check above returned early for
                // null.
                val response = withContext(Dispatchers.IO) { exportUserDataCoroutine(activity, email!!) }
                if (response == null) {
                    activity.showToast(R.string.generic_err_undefined_error)
                } else {
                    // Result code 1338 is set only when the call returns a response; a null
                    // response leaves the result unset.
                    activity.setResult(1338)
                }
            }
            // The activity finishes after either outcome of the call, but not in the no-email or
            // exception paths.
            activity.finish()
        }
    } catch (throwable: Throwable) {
        activity.viewModel.run { ItemViewUtils.showErrorToast(activity, throwable) }
    }
}
