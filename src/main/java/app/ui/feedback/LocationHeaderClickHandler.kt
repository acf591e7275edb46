/*
 * Forwards a tap to the header's onChangeLocation callback; nothing happens when that callback is
 * null.
 */
package app.ui.feedback

import android.view.View
import com.app.tgtg.customview.LocationHeaderView

class LocationHeaderClickHandler(private val locationHeaderView: LocationHeaderView) : (View) -> Unit {
    override fun invoke(v: View) {
        locationHeaderView.onChangeLocation?.invoke()
    }
}
