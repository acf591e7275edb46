package app.ui.feedback

import androidx.lifecycle.Observer
import com.app.tgtg.customview.LocationHeaderView

/**
 * Observer that passes the updated radius to the [LocationHeaderView].
 */
class RadiusObserver(
    private val locationHeader: LocationHeaderView
) : Observer<Long> {
    override fun onChanged(value: Long) {
        // The Long holds the raw bit pattern of a double and is reinterpreted, not converted. A
        // plain 5L would read as about 2.5e-323, not 5.0.
        locationHeader.showRadius(java.lang.Double.longBitsToDouble(value))
    }
}
