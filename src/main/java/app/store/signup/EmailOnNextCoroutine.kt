/*
 * When updateUserData returns a user, resets successEvent, moves from the email step to the phone
 * step and shows the returned email, or an empty string if it is null.
 */
package app.store.signup

import app.event.SingleEvent
import com.app.tgtg.R
import com.app.tgtg.model.remote.UserData

suspend fun StoreSignupViewModel.emailOnNext(userData: UserData) {
    updateUserData(userData)?.let {
        successEvent.value = SingleEvent(false)
        progressEvent.value = SingleEvent(R.id.action_storeSignupEmailFragment_to_storeSignupPhoneFragment)
        emailData.value = it.email ?: ""
    }
}
