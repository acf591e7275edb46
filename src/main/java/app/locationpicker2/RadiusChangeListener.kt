/*
 * Handles a new value from the distance selector, in kilometres, on the Huawei map. It replaces
 * the radius circle with one of that size in metres around the camera target and zooms the camera
 * to fit the circle. When the camera animation finishes or is cancelled, it applies the radius to
 * the overlay. It then updates the distance label and stores the value as the fragment's selected
 * radius.
 */
package app.locationpicker2

import android.widget.TextView
import app.locationpicker.ValueChangeListener
import app.util2.DisplayFormatter
import com.app.tgtg.R
import com.app.tgtg.customview.LocationpickerOverlayHuawei
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.CircleOptions

class RadiusChangeListener(val owner:LocationPickerFragment.DistanceSelectorAction) : ValueChangeListener {
    override fun onValueChanged(value: Double) {
        val fragment = owner.fragment
        // With no map it returns before touching the overlay, circle, label or selectedRadius.
        val map = fragment.map ?: return
        fragment.requireView().findViewById<LocationpickerOverlayHuawei>(R.id.locationOverLayHuawei).isChangingDistance = true;
        // Kilometres to metres: 2.5 becomes 2500.0.
        val markedRadius = value * 1000

        // Removing the old circle first keeps only one circle on the map.
        fragment.radiusCircle?.remove()

        // The centre is read once, so the circle and the camera target match.
        val center = map.cameraPosition.target

        fragment.radiusCircle = map.addCircle(
            CircleOptions()
                .center(center)
                .radius(markedRadius)
                .strokeColor(android.graphics.Color.TRANSPARENT)
        )
        map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                center,
                fragment.zoomForRadius(fragment.radiusCircle)
            ), object : HuaweiMap.CancelableCallback {
                // Both callbacks apply the same radius, so the overlay is updated even when the
                // camera animation is interrupted.
                override fun onCancel() =
                    owner.fragment.requireView().findViewById<LocationpickerOverlayHuawei>(R.id.locationOverLayHuawei)
                    .applyRadius(markedRadius)

                override fun onFinish() =
                    owner.fragment.requireView().findViewById<LocationpickerOverlayHuawei>(R.id.locationOverLayHuawei)
                    .applyRadius(markedRadius)
            }
        )

        fragment.requireView().findViewById<TextView>(R.id.tvDistance).setText(DisplayFormatter.formatDistanceRounded(value))
        fragment.selectedRadius = value
    }
}
