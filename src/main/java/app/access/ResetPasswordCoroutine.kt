/*
 * Sends a password-reset request for the given email, creating the shared ApiClient if needed,
 * then posts true to passwordResetSent on success or false on any exception.
 */
package app.access

import app.api.ApiClient
import com.app.tgtg.model.remote.user.requests.ResetPasswordRequest

suspend fun resetPassword(viewModel : AccessViewModel, email : String) {
    try {
        if (ApiClient.defaultInstance == null) ApiClient(false, true).also { ApiClient.defaultInstance = it }
        ApiClient.defaultInstance!!
            .apiService
            .resetPassword(ResetPasswordRequest(email))
        viewModel.passwordResetSent.postValue( true )
    } catch (ex: Exception) {
        viewModel.passwordResetSent.postValue( false )
    }
}
