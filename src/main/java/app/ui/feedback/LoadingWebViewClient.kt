/*
 * WebViewClient for the custom WebView that shows its progress view while a page loads and hides
 * it when loading finishes. Both shouldOverrideUrlLoading overloads treat tel: links the same way.
 * On devices without telephony the number goes to WebView.showSupportPopup; otherwise a dial
 * intent is started. Every other URL is loaded in the same view. Both overloads return true on
 * every path, so the WebView never handles a navigation itself.
 */
package app.ui.feedback

import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import com.app.tgtg.customview.WebView

class LoadingWebViewClient(private val webView: WebView) : WebViewClient() {
    override fun onPageFinished(view: android.webkit.WebView, url: String) {
        // progressView may be null, in which case the progress callbacks change nothing.
        webView.progressView?.visibility = View.GONE
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: android.webkit.WebView, url: String, favicon: Bitmap?) {
        webView.progressView?.visibility = View.VISIBLE
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: android.webkit.WebView, errorCode: Int, description: String, failingUrl: String) {
    }

    @TargetApi(24)
    override fun shouldOverrideUrlLoading(view: android.webkit.WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        if (uri.toString().startsWith("tel:")) {
            // Devices without telephony cannot dial, so the number is shown instead
            if (!webView.context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                // Drops the four-character "tel:" prefix, so "tel:123" passes "123".
                WebView.showSupportPopup(webView, uri.toString().substring(4))
            } else {
                val phoneIntent = Intent(Intent.ACTION_DIAL, uri)
                webView.activity!!.startActivity(phoneIntent)
                view.reload()
            }
            return true
        } else {
            view.loadUrl(uri.toString())
        }
        return true
    }

    /**
     * String-based overload, used by older platform versions. It follows the same logic and parses
     * the URL into a Uri for the dial intent.
     */
    override fun shouldOverrideUrlLoading(view: android.webkit.WebView, url: String): Boolean {
        if (url.startsWith("tel:")) {
            if (!webView.context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                WebView.showSupportPopup(webView, url.substring(4))
            } else {
                val phoneIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                webView.activity!!.startActivity(phoneIntent)
                view.reload()
            }
            return true
        } else {
            view.loadUrl(url)
        }
        return true
    }

    @TargetApi(23)
    override fun onReceivedError(view: android.webkit.WebView, request: WebResourceRequest, error: WebResourceError) {
    }
}
