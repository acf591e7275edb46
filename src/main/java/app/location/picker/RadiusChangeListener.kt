/*
 * Responds to a new radius value by drawing a circle of that radius around the Google camera
 * target and zooming the camera so the circle fits. The distance label and the host's
 * selectedRadius are updated at once. The overlay shows the radius when the camera animation ends,
 * whether it finishes or is cancelled. Nothing happens while the host has no Google map.
 */
package app.location.picker

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import android.view.View
import android.widget.TextView
import app.locationpicker.ValueChangeListener
import app.util2.DisplayFormatter
import com.app.tgtg.R
import com.app.tgtg.customview.LocationpickerOverlayGoogle
import com.google.android.gms.maps.model.CircleOptions

class RadiusChangeListener(private val owner: LocationPickerView.ShowRadiusDialogAction) : ValueChangeListener {
    override fun onValueChanged(newValue: Double) {
        if (owner.host.googleMap == null) return
        (owner.host.findViewById<View>(R.id.locationOverLayGoogle) as LocationpickerOverlayGoogle).setChangingDistance(
            true
        )
        // CircleOptions takes metres, so a value of 2.5 gives a 2500 m circle.
        val radius = 1000 * newValue
        // Only one circle is kept on the map; the previous one is removed before the new one is
        // added.
        if (owner.host.radiusCircle != null) {
            owner.host.radiusCircle!!.remove()
        }
        val googleMap = owner.host.googleMap!!
        val cameraCenter = googleMap.cameraPosition.target
        val options = CircleOptions()
        options.center(cameraCenter)
        options.radius(radius)
        // The transparent stroke leaves the circle unoutlined; it is passed to calculateZoomLevel
        // to pick the zoom.
        options.strokeColor(android.graphics.Color.TRANSPARENT)
        owner.host.radiusCircle = googleMap.addCircle(options)
        val zoom = owner.host.calculateZoomLevel(owner.host.radiusCircle)
        val center =
            CameraUpdateFactory.newLatLngZoom(cameraCenter, zoom)
        googleMap.animateCamera(center, object : GoogleMap.CancelableCallback {
            override fun onFinish() {
                (owner.host.findViewById<View>(R.id.locationOverLayGoogle) as LocationpickerOverlayGoogle).showRadius(
                    radius
                )
            }

            override fun onCancel() {
                (owner.host.findViewById<View>(R.id.locationOverLayGoogle) as LocationpickerOverlayGoogle).showRadius(
                    radius
                )
            }
        })
        (owner.host.findViewById<View>(R.id.tvDistance) as TextView).text =
            DisplayFormatter.formatDistanceRounded(newValue)
        owner.host.selectedRadius = newValue
    }
}
