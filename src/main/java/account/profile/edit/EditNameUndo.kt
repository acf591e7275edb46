/*
 * Puts a captured name back into user data; null becomes empty.
 */
package account.profile.edit

import app.cache.dao.UserSession

class EditNameUndo(private val name: String?) : Runnable {

    override fun run() {
        UserSession.instance.userData.name = this.name ?: ""
    }

}
