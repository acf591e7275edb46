/*
 * Calls the edit views make on their presenter, in addition to Startable's start.
 */
package account.profile.edit

import app.lifecycle.Startable

interface EditPresenterContract : Startable {
    fun validateInput(first: String, second: String, third: String, fourth: String): Boolean
    fun onCountryChanged()
    fun onRetry()
    fun onBackPressed()
    fun saveCountry()
}
