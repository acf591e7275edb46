/*
 * For each animation frame, finds the item's marker through the fragment's cluster renderer, sets
 * the icon at the animator's Int index and raises the marker to z-index 3. Nothing is caught here,
 * so a failed cast or an index outside icons throws.
 */
package app.browse.list

import android.animation.ValueAnimator
import app.browse.item.ItemMapMarker
import com.huawei.hms.maps.model.BitmapDescriptor
import com.huawei.hms.maps.model.Marker

class HuaweiMarkerAnimator(
    val mapFragment: BrowseMapHuawei,
    val item: ItemMapMarker,
    val icons: ArrayList<BitmapDescriptor?>
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {

        (BrowseMapHuawei.getClusterManager(mapFragment).renderer as BrowseMapHuawei.MyClusterRenderer).let { renderer ->
            val marker = renderer.getMarker(item)

            if (marker != null) {
                marker.setIcon(icons[animator.animatedValue as Int])
                marker.zIndex = 3.0f

                // Each frame that finds a marker marks the fragment as animating and shows its
                // item list.
                mapFragment.apply {
                    markerAnimating = true

                    showItemList()
                }
            }
        }
    }

}
