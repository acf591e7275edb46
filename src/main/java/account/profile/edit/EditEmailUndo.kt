/*
 * Restores a captured email, possibly null, into session user data.
 */
package account.profile.edit

import app.cache.dao.UserSession

class EditEmailUndo(private val email: String?) : Runnable {

    override fun run() {
        UserSession.getInstance().userData.email = this.email
    }

}
