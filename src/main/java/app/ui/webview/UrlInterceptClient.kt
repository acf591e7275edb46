/*
 * Decides for each navigation whether a URL leaves the WebView. While the activity's isActive flag
 * is false, URLs whose host lacks "foodrescue" open through Navigator. Otherwise isActive is
 * cleared and the WebView loads the URL.
 */
package app.ui.webview

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import app.navigation.Navigator
import com.app.tgtg.activities.webview.WebViewActivity

class UrlInterceptClient(private val activity: WebViewActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        //This is your webview reqeust URL
        val uri = Uri.parse(url)
        // Handled request
        if (!activity.isActive) {
            // A null host gives null, not false, so URLs without a host still load in the WebView.
            if (uri.host?.contains("foodrescue", false) == false) {
                Navigator.openUrl(activity, url)
                return true
            }
        }

        activity.isActive = false
        return false
    }
}
