/*
 * Drives the country-edit screen. start shows loading, then asks the data source for countries
 * inside a coroutine. On any error it falls back to the countries in the cached app settings, and
 * either way it shows the list with the session's current ISO marked. saveCountry writes the
 * chosen ISO into the session first, then passes saveUserData a SetCountryRunnable that can put
 * the old ISO back.
 */
package account.profile.edit

import app.cache.dao.AppSettingsManager
import app.cache.dao.UserSession
import com.app.tgtg.R
import com.app.tgtg.model.remote.Country
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EditCountryPresenter(view: EditCountryView, model: EditDataSource, scope: CoroutineScope) :
    EditDataPresenter(view, model, scope) {

    init {
        // Hands this presenter to the view so the view's callbacks can reach it.
        view.setPresenter(this)
    }

    override fun saveCountry() {
        // The old ISO must be read before setCountry overwrites it, or SetCountryRunnable would
        // restore the new value.
        val oldCountryIso = UserSession.instance.userData.countryIso
        UserSession.instance.userData.setCountry(view.getSelectedCountryIso())
        saveUserData(SetCountryRunnable(oldCountryIso))
    }

    override fun start() {
        view.setTitle(R.string.profile_edit_country_label)
        view.showLoading()
        view.setTitleVisible()
        scope.launch {
            try {
                val countries: java.util.ArrayList<Country>? = model.getCountryList()
                view.resetList()
                var table: java.util.ArrayList<Country> = ArrayList()
                // A null list from the model becomes an empty list, so showCountries always gets a
                // non-null list.
                if (countries != null) {
                    table = countries
                }
                view.showCountries(table, UserSession.instance.userData.countryIso!!)
            } catch (ex: Throwable) {
                // Fall back to the countries of the cached app settings
                view.resetList()
                var table: java.util.ArrayList<Country> = ArrayList()
                val cachedCountries = AppSettingsManager.instance.settings.countries
                if (cachedCountries != null) {
                    table = cachedCountries
                }
                view.showCountries(table, UserSession.instance.userData.countryIso!!)
            }
        }
        view.hideLoading()
    }
}
