/*
 * Writes a captured phone number and country code, either possibly null, back into user data;
 * EditPhonePresenter.saveCountry supplies the overwritten values.
 */
package account.profile.edit

import app.cache.dao.UserSession

class RestorePhoneUndo(private val phoneNumber: String?, private val phoneCountryCode: String?) : Runnable {

    override fun run() {

        UserSession.getInstance().userData.run {
            this.phoneNumber = this@RestorePhoneUndo.phoneNumber
            this.phoneCountryCode = this@RestorePhoneUndo.phoneCountryCode
        }
    }

}
