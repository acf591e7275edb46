/*
 * A WebView subclass that turns on JavaScript, DOM storage, file access and wide-viewport overview
 * layout when built, and installs a LoadingWebViewClient that is handed this view. It carries a
 * nullable host activity and loading view as public properties, and the static helper reads that
 * activity to show a support popup.
 */
package com.app.tgtg.customview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.LoadingWebViewClient
import com.app.tgtg.R

class WebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet): android.webkit.WebView(context, attrs) {

    companion object {
        @JvmStatic
        fun showSupportPopup(webView: WebView, number: String) {
            val instance = ConfirmPopupBuilder(webView.activity).apply {
                setTitle(R.string.mystore_support_popup_header)
                // The number fills the placeholder in the popup text string through String.format.
                messageText = webView.resources.getString(R.string.mystore_support_popup_content).format(number)
                iconRes = R.drawable.ic_call_24px
            }

            // The popup is built first but shown only when an activity is attached and not
            // finishing; otherwise it is dropped.
            webView.activity?.takeIf { !it.isFinishing }?.let {
                instance.show()
            }
        }
    }

    var progressView: TGTGLoadingView? = null
    var activity: Activity? = null

    init {
        settings.setDomStorageEnabled(true)
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        setWebViewClient(LoadingWebViewClient(this))
    }
}
