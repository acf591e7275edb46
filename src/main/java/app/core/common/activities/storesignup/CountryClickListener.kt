package app.core.common.activities.storesignup

import android.view.View
import com.app.tgtg.activities.storesignup.StoreSignupCountryFragment

/** A tap on the country field opens the country list under it. */
class CountryClickListener(private val fragment: StoreSignupCountryFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.countryAdapter?.showAsDropDown(view)
    }
}
