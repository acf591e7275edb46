/*
 * When updateUserData returns a user, resets successEvent, moves from the phone step to the
 * country step and shows the returned phone number and country code, with empty strings for nulls.
 */
package app.store.signup

import app.event.SingleEvent
import com.app.tgtg.R
import com.app.tgtg.model.remote.UserData

suspend fun StoreSignupViewModel.phoneOnNext(userData: UserData) {
    updateUserData(userData)?.let {
        successEvent.value = SingleEvent(false)
        progressEvent.value = SingleEvent(R.id.action_storeSignupPhoneFragment_to_storeSignupCountryFragment)
        phoneNumberData.value = it.phoneNumber ?: ""
        phoneCountryCodeData.value = it.phoneCountryCode ?: ""
    }
}
