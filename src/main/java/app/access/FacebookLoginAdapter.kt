/*
 * Connects Facebook login results to AccessViewModel. A token from onUserInfo starts a
 * FACEBOOK_USER third-party login; user and name are ignored. An error whose message contains
 * CONNECTION_FAILURE is reported with the no-internet string and any other error with null. A
 * cancel posts an AccessMessage with code 4 and the current loginType.
 */
package app.access

import android.util.Log
import app.auth.social.FacebookLoginHelper
import app.event.SingleEvent
import com.app.tgtg.R
import com.facebook.FacebookException

class FacebookLoginAdapter(private val viewModel: AccessViewModel) : FacebookLoginHelper.LoginListener {

    override fun onError(e: FacebookException) {
        Log.d("FacebookLoginHelper", "message: " + e.message)
        viewModel.onError(
            when {
                e.message?.contains("CONNECTION_FAILURE") == true -> R.string.generic_error_unable_to_connect_to_internet_please_try_again_later
                else -> null
            }
        )
    }
    override fun onCancel() {
        viewModel.loginMessages.postValue( SingleEvent(
            AccessMessage(
                4,
                viewModel.loginType,
                null
            )
        )
        )
    }
    override fun onUserInfo(token: String, user: String, name: String) {
        AccessViewModel.loginWithThirdParty(viewModel, LoginType.FACEBOOK_USER, token)
    }
}
