/*
 * Keeps a page's URL, title and load progress, starting at 0, across configuration changes.
 */
package app.ui.webview

import androidx.lifecycle.ViewModel

class WebPageViewModel : ViewModel() {
    var pageUrl: String? = null
    var pageTitle: String? = null
    var loadProgress = 0
}
