package app.core.common.activities.storesignup

import app.ui.feedback.CountryPopup
import com.app.tgtg.activities.storesignup.StoreSignupCountryFragment
import com.app.tgtg.model.remote.Country

/** The country picked in the list becomes the store's country and is shown in the field. */
class CountrySelectionListener(private val fragment: StoreSignupCountryFragment) : CountryPopup.CountrySelectionListener {
    override fun onCountrySelected(country: Country) {
        fragment.getSignupViewModel().country = country
        fragment.countryText?.text = country.displayName
    }
}
