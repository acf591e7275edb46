/*
 * On each animation frame, finds the item's marker through the fragment's cluster renderer and
 * sets the marker's icon to the entry at the animator's current Int value. That value must stay
 * within the icons list. Any exception is only logged, so a failed cast, a bad index or a renderer
 * error skips that frame instead of crashing.
 */
package app.browse.list

import android.animation.ValueAnimator
import android.util.Log
import com.app.tgtg.model.remote.item.response.Item
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker

class GoogleMarkerAnimator(
    val mapFragment: BrowseMapGoogle,
    val item: Item,
    val icons: ArrayList<BitmapDescriptor?>
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {

        try {
            (BrowseMapGoogle.getClusterManager(mapFragment).renderer as BrowseMapGoogle.MyClusterRenderer).let {
                val markerDescriptor = it.getMarker(item) as Marker?

                if (markerDescriptor != null) {
                    markerDescriptor.setIcon(icons[animator.animatedValue as Int])

                    // Raises the marker above the others through its delegate
                    markerDescriptor.zIndex = 3f

                    // On every frame that finds a marker, the fragment is flagged as animating and
                    // its item list is shown again.
                    mapFragment.apply {
                        isAnimating = true

                        showItemList()
                    }
                }
            }
        } catch (ex: Exception) {
            Log.d("BrowseMap", "getMarker Exception: ${ex.stackTrace} ")
        }
    }

}
