/*
 * Relays each view-tree global layout event to checkStepReached on the held activity, with nothing
 * else.
 */
package app.ixnelor

import android.view.ViewTreeObserver
import com.app.tgtg.activities.ixnelor.IxneLorActivity

class IxneLorLayoutRelayD(val activity: IxneLorActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        activity.checkStepReached()
    }
}
