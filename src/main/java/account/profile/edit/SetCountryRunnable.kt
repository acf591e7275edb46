/*
 * Restores the session's country to the ISO captured at construction, which may be null.
 */
package account.profile.edit

import app.cache.dao.UserSession

class SetCountryRunnable(private val mOldCountryIso: String?) : Runnable {
    override fun run() {
        UserSession.instance.userData.setCountry(mOldCountryIso)
    }
}
