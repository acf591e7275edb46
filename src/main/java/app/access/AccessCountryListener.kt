package app.access

import app.ui.feedback.CountryPopup
import com.app.tgtg.model.remote.Country

/**
 * Passes the popup selection to the TermsConsentFragment that owns the popup.
 */
class AccessCountryListener(private val fragment: TermsConsentFragment) : CountryPopup.CountrySelectionListener {
    override fun onCountrySelected(country: Country) {
        fragment.updateCountry(country)
    }
}
