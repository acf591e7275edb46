package app.access

import app.ui.feedback.CountryPopup
import com.app.tgtg.activities.access.EmailAccessActivity
import com.app.tgtg.model.remote.Country

/**
 * Passes the popup selection to EmailAccessActivity for the owner's activity.
 */
class EmailAccessCountryListener(private val owner: EmailAccessActivity.CountryOwner) : CountryPopup.CountrySelectionListener {
    override fun onCountrySelected(country: Country) {
        EmailAccessActivity.updateCountry(owner.activity, country)
    }
}
