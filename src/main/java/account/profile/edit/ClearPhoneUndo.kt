/*
 * Writes a captured phone number and country code back into session user data;
 * EditPhonePresenter.onRetry passes one to saveUserData.
 */
package account.profile.edit

import app.cache.dao.UserSession

class ClearPhoneUndo(private val phoneNumber: String?, private val phoneCountryCode: String?) : Runnable {

    override fun run() {
        UserSession.getInstance().userData.run {
            this.phoneNumber = this@ClearPhoneUndo.phoneNumber
            this.phoneCountryCode = this@ClearPhoneUndo.phoneCountryCode
        }
    }
}
