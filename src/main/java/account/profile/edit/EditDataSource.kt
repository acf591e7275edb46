/*
 * Suspend operations the edit presenters use for profile updates and country lists.
 */
package account.profile.edit

import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.UserData

interface EditDataSource {

    suspend fun updateProfile(): UserData

    suspend fun getCountryList(): ArrayList<Country>?
}
