package app.browse.fragment

import app.base.BaseActivity
import io.reactivex.functions.Consumer

/**
 * Keeps the browse content clear of the status bar and the navigation bar: the activity's safe
 * margins become the top and bottom padding of the browse root.
 */
internal class PaddingConsumer(private val fragment: BrowseFragment) : Consumer<BaseActivity.Insets> {
    override fun accept(margins: BaseActivity.Insets) {
        fragment.browseRootView?.let { root ->
            root.setPadding(root.paddingLeft, margins.top, root.paddingRight, margins.bottom)
        }
    }
}
