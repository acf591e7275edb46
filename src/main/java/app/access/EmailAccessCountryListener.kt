package app.access

import app.ui.feedback.CountryPopup
import com.app.tgtg.activities.access.EmailAccessActivity
import com.app.tgtg.model.remote.Country

/**
 * Passes the popup selection to the EmailAccessActivity that owns the popup.
 */
class EmailAccessCountryListener(private val activity: EmailAccessActivity) : CountryPopup.CountrySelectionListener {
    override fun onCountrySelected(country: Country) {
        activity.updateCountry(country)
    }
}
