package app.location.picker

import android.widget.TextView
import app.locationpicker.ValueChangeListener
import app.util2.DisplayFormatter
import com.app.tgtg.R
import com.app.tgtg.customview.LocationpickerOverlayGoogle
import com.google.android.gms.maps.model.CircleOptions

/**
 * Redraws the radius circle and refits the camera each time the selected radius changes.
 */
class RadiusChangeListener(private val owner: LocationPickerView.ShowRadiusDialogAction) : ValueChangeListener {
    override fun onValueChanged(newValue: Double) {
        // Without a map the whole update is skipped, including the distance text and
        // selectedRadius.
        if (owner.picker.googleMap == null) return
        (owner.picker.findCachedViewById(R.id.locationOverLayGoogle) as LocationpickerOverlayGoogle).setChangingDistance(
            true
        )
        // newValue is scaled by 1000 for the circle, so 2.5 becomes 2500.
        val radius = 1000 * newValue
        if (owner.picker.radiusCircle != null) {
            owner.picker.radiusCircle!!.b()
        }
        val googleMap = owner.picker.googleMap!!
        val cameraCenter = googleMap.e().n0
        val options = CircleOptions()
        options.center(cameraCenter)
        options.o0 = radius
        options.q0 = android.R.color.transparent
        // The new circle is stored so the next change can handle it before replacing it.
        owner.picker.radiusCircle = googleMap.a(options)
        val zoom = owner.picker.calculateZoomLevel(owner.picker.radiusCircle)
        val center =
            b.g.a.d.b.a.P(cameraCenter, zoom)
        // The overlay gets the radius whether the camera move finishes or is cancelled, so it
        // never stays stale.
        googleMap.d(center, object : b.g.a.d.j.b_2.a {
            override fun onFinish() {
                (owner.picker.findCachedViewById(R.id.locationOverLayGoogle) as LocationpickerOverlayGoogle).showRadius(
                    radius
                )
            }

            override fun onCancel() {
                (owner.picker.findCachedViewById(R.id.locationOverLayGoogle) as LocationpickerOverlayGoogle).showRadius(
                    radius
                )
            }
        })
        (owner.picker.findCachedViewById(R.id.tvDistance) as TextView).text =
            DisplayFormatter.formatDistanceRounded(newValue)
        owner.picker.selectedRadius = newValue
    }
}
