/*
 * Handles the save tap on the change-password screen. Without a network connection it only shows a
 * toast. Otherwise it hides the keyboard and checks the three fields with validatePasswords. If
 * that returns false, it shows the progress popup and starts a coroutine on the activity that
 * calls the view model's changePassword. Success sets RESULT_FIRST_USER and leaves the screen;
 * failures are reported inline or by toast.
 */
package app.changepassword.ui

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.cache.dao.UserSession
import app.error.ApiException
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.changepassword.ChangePasswordActivity
import kotlinx.coroutines.launch

class SavePasswordClickListener (
    private val activity : ChangePasswordActivity
) : (View) -> Unit {

    override fun invoke(@Suppress("UNUSED_PARAMETER") v: View) {
        if (ItemViewUtils.isNetworkAvailable(activity)) {
            ItemViewUtils.hideKeyboard(activity)

            if (activity.validatePasswords(
                    activity.getCurrentPassword(),
                    activity.getNewPassword(),
                    activity.getNewPasswordRepeat())
            ) {
                activity.hideActionButton()
            } else {
                val viewModel = activity.getViewModel()
                val parentLayout = activity.findViewById<LinearLayout>(R.id.root)
                // Requires progressIndicator to be assigned on the view model; every path inside
                // the coroutine below hides the popup again.
                viewModel.progressIndicator!!.show(parentLayout)
                UserSession.instance.updateSession()
                activity.launch {
                    try {
                        val viewModel = activity.getViewModel()
                        // Suspends until the request finishes, including any token refresh and
                        // retry; an exception skips straight to the catch.
                        viewModel.changePassword(activity.getCurrentPassword(), activity.getNewPassword())
                        activity.getViewModel().hideProgress()
                        activity.setResult(Activity.RESULT_FIRST_USER)
                        activity.onBackPressed()
                    } catch (t: Throwable) {
                        if (t is ApiException) {
                            // Only the PASSWORD_INCORRECT code gets an inline message under the
                            // current password field; every other ApiException code falls back to
                            // the generic toast.
                            when (t.code) {
                                "PASSWORD_INCORRECT" -> {
                                    val currentPassword  = activity.findViewById<TextView>(R.id.tvCurrentPasswordError)
                                    currentPassword.text  = activity.getString(R.string.profile_change_password_err_password_invalid)
                                    activity.findViewById<TextView>(R.id.tvCurrentPasswordError).visibility = View.VISIBLE
                                    activity.hideActionButton()
                                    activity.getViewModel().hideProgress()
                                }
                                else -> {
                                    Toast.makeText(activity, R.string.generic_err_undefined_error, Toast.LENGTH_LONG).show()
                                    activity.getViewModel().hideProgress()
                                }
                            }
                        } else {
                            // Throwables that changePassword did not convert to ApiException end
                            // up here.
                            Toast.makeText(activity, R.string.generic_err_undefined_error, Toast.LENGTH_LONG).show()
                            activity.getViewModel().hideProgress()
                        }
                    }
                }
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), Toast.LENGTH_SHORT).show()
        }
    }
}
