/*
 * Connects Google sign-in to AccessViewModel: a token starts a GOOGLE_USER third-party login, and
 * a cancel is reported as onError with no title.
 */
package app.access

import app.auth.social.GoogleSignInHelper

class GoogleLoginAdapter(private val viewModel: AccessViewModel) : GoogleSignInHelper.SignInListener {

    override fun onSuccess(token: String, user: String, name: String) {
        AccessViewModel.loginWithThirdParty(viewModel, LoginType.GOOGLE_USER, token)
    }

    override fun onCancel() {
        viewModel.onError(titleId = null)
    }
}
