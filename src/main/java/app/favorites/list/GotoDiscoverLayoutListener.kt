/*
 * After a layout pass, hides the empty-state image when the Go to Discover button is not fully on
 * screen, so the button has room.
 */
package app.favorites.list

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import com.app.tgtg.R

internal class GotoDiscoverLayoutListener(
        private val view: View,
        private val fragment: FavoritesFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first makes this a one-shot check.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val btn = fragment.view?.findViewById<View>(R.id.gotoDiscoverBtn) as Button?

        val isFullyVisible = btn != null && btn.isShown && Rect().run {
            val isVisible = btn.getGlobalVisibleRect(this)
            isVisible && height() >= btn.height
        }

        if (!isFullyVisible) {
            val img = fragment.view?.findViewById<View>(R.id.emptyStateImage) as ImageView
            img.visibility = View.GONE
        }
    }
}
