/*
 * Calls the presenter's refresh after the next global layout pass. The listener unregisters itself
 * first, so it fires only once.
 */
package app.discover.careers

import android.view.View
import android.view.ViewTreeObserver

class GlobalLayoutOnce(private val view: View, private val callback: DiscoverBucketPresenter) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        callback.refresh()
    }
}
