/*
 * Drives the email edit screen. start fills the field from the stored email and logs whether it is
 * verified. saveCountry checks the entered text and stores it with an undo holding the prior
 * address. onBackPressed resends the welcome email in a coroutine, and on a 401 it refreshes the
 * tokens and tries once more. The verified flag is read once, at construction, and is used both to
 * drop focus and the keyboard and as an analytics parameter.
 */
package account.profile.edit

import android.text.InputType
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.api.ApiClient
import app.cache.dao.UserSession
import app.lifecycle.PresenterAware
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.user.requests.ResendWelcomeEmailRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.util.isHttpStatusCode

class EditEmailPresenter : EditDataPresenter {

    /**
     * Read once from session settings, so later changes to that setting are not seen here.
     */
    val emailVerified: Boolean

    /**
     * The casts throw ClassCastException if the view does not also implement EditFieldView and
     * PresenterAware.
     */
    constructor(view: EditDataView, model: EditDataSource, scope: CoroutineScope) : super(view, model, scope) {
        // The screen has to implement the edit field view as well
        view as EditFieldView
        (view as PresenterAware<EditPresenterContract>).setPresenter(this)

        emailVerified = UserSession.getInstance().userSettings.isUserEmailVerified
        if(! emailVerified) view.clearTextFocus()

    }

    override fun start() {
        view.setTitle(R.string.profil_edit_email_title)
        view.setTextFieldLabel(R.string.profil_edit_email_label)
        view.setTextFieldType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        // A null stored email shows an empty field.
        view.showMessage(UserSession.getInstance().userData.email ?: "")
        view.clearError()
        EventTrackingManager.trackWithParam(AnalyticsEvent.SCREEN_PROFILE_EMAIL, "Email_Verified", emailVerified)
        if(! emailVerified) view.hideKeyboard()
    }

    override fun onBackPressed() {
        view.clearList()
        // The tracking and confirmation after this launch do not wait for it, so the confirmation
        // shows even if the resend fails.
        scope.launch {
            try {
                try{
                    // The client is created lazily and shared through
                    // ApiClient.debugInstance.
                    if (ApiClient.debugInstance == null) {
                        ApiClient.debugInstance = ApiClient(true, true)
                    }
                    // Any exception here, including one from userId!!, goes to the catch below.
                    ApiClient.debugInstance!!.apiService.resendWelcomeEmail(ResendWelcomeEmailRequest(UserSession.instance.userData.userId!!))

                } catch (e: Exception) {
                    // Only a 401 gets one refresh and retry; every other failure is rethrown to
                    // the outer catch.
                    if (e.isHttpStatusCode(401)) { // Not auth
                        if (ApiClient.defaultInstance == null) {
                            ApiClient.defaultInstance = ApiClient(false, true)
                        }
                        // The refresh uses the default client, built lazily like the debug one,
                        // with the stored refresh token.
                        val response = ApiClient.defaultInstance!!.apiService.refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))
                        val result: RefreshTokenResult? = response.body()
                        // New tokens are saved before the retry; an empty body or an unsuccessful
                        // response rethrows the original exception.
                        if (result != null && response.isSuccessful) {
                            UserSession.getInstance().saveTokens(result.accessToken, result.refreshToken)
                            if (ApiClient.debugInstance == null) {
                                ApiClient.debugInstance = ApiClient(true, true)
                            }
                            // A failure here is not caught by the inner block, so it reaches the
                            // outer catch and there is no further retry.
                            ApiClient.debugInstance!!.apiService.resendWelcomeEmail(ResendWelcomeEmailRequest(UserSession.instance.userData.userId!!))

                        } else throw e
                    } else throw e
                }
                // Reached only when one of the resend calls returned without throwing.
                view.hideSearch()
            } catch (e: Exception) {
                // Every failure path, refresh included, ends in this one generic message.
                view.showErrorRes(R.string.generic_err_undefined_error)
            }

        }
        EventTrackingManager.track(AnalyticsEvent.ACTION_RESEND_VERIFICATION_EMAIL)
        (view as EditFieldView).showResendEmailConfirmation()
    }

    override fun saveCountry() {
        val text = view.getEnteredText()
        // An invalid address only sets a field error and leaves the session untouched.
        if(ItemViewUtils.isInvalidEmail(text)) {
            view.setError(R.string.profil_edit_email_error_valid_email)
        } else {
            UserSession.getInstance().userData.run {
                // Captured before the write so the undo can put back the prior value, even if it
                // is null.
                val original = email
                email = text
                saveUserData(EditEmailUndo(original))
            }
        }

    }


}
