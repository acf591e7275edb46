package app.access

import app.ui.feedback.CountryPopup
import com.app.tgtg.model.remote.Country

/**
 * Passes the popup selection to TermsConsentFragment for the owner's fragment.
 */
class AccessCountryListener(private val owner: TermsConsentFragment.CountryOwner) : CountryPopup.CountrySelectionListener {
    override fun onCountrySelected(country: Country) {
        TermsConsentFragment.updateCountry(owner.fragment, country)
    }
}
