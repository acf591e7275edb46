/*
 * One-shot layout listener that re-runs applyMargins with the verify-email banner's measured
 * height, minus 2, as extra top padding.
 */
package app.discover

import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import kotlinx.android.synthetic.main.discover_view.view.*

internal class VerifyEmailLayoutListener(val view: View, val discoverView: DiscoverView2) : OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregistering first keeps it from running on later layout passes.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        DiscoverView2.applyMargins(
            discoverView,
            discoverView.verifyEmailBanner.height - 2
        )
    }
}
