/*
 * Forwards each city name the observed LiveData emits to the location header, which shows it as
 * its title.
 */
package app.ui.feedback

import androidx.lifecycle.Observer
import com.app.tgtg.customview.LocationHeaderView

class CityNameObserver(private val locationHeaderView: LocationHeaderView) : Observer<String> {
    override fun onChanged(updatedCityName: String) {
        locationHeaderView.showLocationTitle(updatedCityName)
    }
}
