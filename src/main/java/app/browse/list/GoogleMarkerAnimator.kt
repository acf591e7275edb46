package app.browse.list

import android.animation.ValueAnimator
import android.os.RemoteException
import android.util.Log
import com.app.tgtg.model.remote.item.response.Item
import com.google.android.gms.maps.model.RuntimeRemoteException

/**
 * Per-frame listener that swaps an item's cluster marker to the icon for the current frame.
 */
class GoogleMarkerAnimator(
    val mapFragment: BrowseMapGoogle,
    val item: Item,
    val icons: ArrayList<b.g.a.d.j.i.a?>
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {

        try {
            (BrowseMapGoogle.getClusterManager(mapFragment).e as BrowseMapGoogle.MyClusterRenderer).let {
                val markerDescriptor = it.k.a[item] as b.g.a.d.j.i.c?

                if (markerDescriptor != null) {
                    // animatedValue must be an Int index into icons; a failed cast or out-of-range
                    // index is caught and logged below.
                    markerDescriptor.c(icons[animator.animatedValue as Int])

                    // Raises the marker above the others through its delegate
                    try {
                        markerDescriptor.a.x0(3f)
                    } catch (e: RemoteException) {
                        // RuntimeRemoteException is unchecked, so it also ends in the catch below.
                        throw RuntimeRemoteException(e)
                    }

                    mapFragment.apply {
                        isAnimating = true

                        // Runs only when the marker was found; otherwise the frame is skipped and
                        // isAnimating is left unchanged.
                        showItemList()
                    }
                }
            }
        } catch (ex: Exception) {
            Log.d("BrowseMap", "getMarker Exception: ${ex.stackTrace} ")
        }
    }

}
