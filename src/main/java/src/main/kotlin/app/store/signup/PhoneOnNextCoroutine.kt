package app.store.signup

import app.event.SingleEvent
import com.app.tgtg.R
import com.app.tgtg.model.remote.UserData

suspend fun StoreSignupViewModel.phoneOnNext(userData: UserData) {
    updateUserData(userData)?.let {
        successEvent.j(SingleEvent(false))
        progressEvent.j(SingleEvent(R.id.action_storeSignupPhoneFragment_to_storeSignupCountryFragment))
        // A missing phone number or country code is published as an empty string.
        phoneNumberData.j(it.phoneNumber ?: "")
        phoneCountryCodeData.j(it.phoneCountryCode ?: "")
    }
}
