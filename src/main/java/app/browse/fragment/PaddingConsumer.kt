package app.browse.fragment

import android.graphics.Rect
import io.reactivex.functions.Consumer

/**
 * Keeps the browse content clear of the status bar and the navigation bar: the activity's safe
 * margins become the top and bottom padding of the browse root.
 */
internal class PaddingConsumer(private val fragment: BrowseFragment) : Consumer<Rect> {
    override fun accept(margins: Rect) {
        fragment.browseRootView?.let { root ->
            root.setPadding(root.paddingLeft, margins.top, root.paddingRight, margins.bottom)
        }
    }
}
