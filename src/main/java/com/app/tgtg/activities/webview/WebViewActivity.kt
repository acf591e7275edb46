/*
 * Hosts a web page in a WebView and ties it to the app's back navigation and file picking.
 * onCreate reads the URL, title and destination extras into the view model, making sure the URL
 * carries a webview=1 query parameter. It then wires the intercepting and file-chooser clients and
 * a JavaScript bridge, and only after that loads the page. Back presses from the toolbar, the
 * hardware key or the page's submit button all go to onBackPressed, which walks the web history
 * first, opens the main screen if this is the task root, and otherwise closes the activity.
 * onActivityResult hands a picked file back to the pending chooser callback.
 */
package com.app.tgtg.activities.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.widget.Toast
import androidx.activity.viewModels
import app.navigation.Navigator
import app.base.BaseActivity
import app.ui.webview.FileChooserClient
import app.ui.webview.UrlInterceptClient
import app.ui.webview.WebPageViewModel
import app.util2.ItemViewUtils
import com.app.tgtg.R
import kotlinx.android.synthetic.main.webview_container_template.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class WebViewActivity : BaseActivity() {

    private val viewModel: WebPageViewModel by viewModels()

    var isActive = true

    var filePathCallback: ValueCallback<Array<Uri>?>? = null

    var picturePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.webview_container_template)

        ItemViewUtils.applyStatusBarColor(window, this, R.color.background_beige)

        if (intent.hasExtra("URL")) {
            val url = intent.getStringExtra("URL")!!
            // This is a substring check. A URL such as page?a=2 becomes page?a=2&webview=1, while
            // one already containing webview=1 anywhere is kept as is.
            if(!url.contains("webview=1")) {
                // append webview=1 parameter
                viewModel.pageTitle = Uri.parse(url).buildUpon().appendQueryParameter("webview", "1").build().toString()
            } else {
                viewModel.pageTitle = url
            }

        } else {
            // Without a URL there is nothing to show, so the activity backs out and the return
            // skips the rest of setup.
            Toast.makeText(this, R.string.generic_err_undefined_error, Toast.LENGTH_LONG).show()
            onBackPressed()
            return
        }

        if (intent.hasExtra("TITLE")) {
            // The TITLE extra is a string resource id; it is kept in loadProgress and later passed
            // to setText for the toolbar.
            viewModel.loadProgress = intent.getIntExtra("TITLE", 0)
        }

        if (intent.hasExtra("DESTINATION")) {
            viewModel.pageUrl = intent.getStringExtra("DESTINATION")
        }

        ivToolbarBack.setOnClickListener { onBackPressed() }

        loadingAnimation.visibility = View.GONE
        webView.progressView = loadingAnimation
        webView.activity = this

        webView.webViewClient = UrlInterceptClient(this)
        webView.webChromeClient = FileChooserClient(this)

        val settings: WebSettings = webView.getSettings()
        settings.javaScriptEnabled = true
        // Exposes JsBridge to the page's scripts as the global object Android, so the page calls
        // Android.submitBtnClicked(); this depends on JavaScript being enabled just above.
        webView.addJavascriptInterface(JsBridge(), "Android")


        tvToolbarTitle.setText(viewModel.loadProgress)
        // pageTitle was set in both branches of the URL check, so the non-null assertion holds
        // here.
        webView.loadUrl(viewModel.pageTitle!!)


        applyToolbarPadding()

    }

    override fun onBackPressed() {
        // Web history is consumed first, so a back press leaves this screen only once the page
        // cannot go back any further.
        if (webView.canGoBack()) {
            webView.goBack()
        } else if (isTaskRoot) {
            //If this is the last activity in the navigation stack
            Navigator.openMain(this)
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
            finish()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }

        return super.onKeyDown(keyCode, event)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            // With no returned data the path kept in picturePath is used; otherwise the returned
            // data string is used.
            if (intent == null || intent.data == null) {
                val path = picturePath
                if (path != null) {
                    results = arrayOf(Uri.parse(path))
                }
            } else {
                val dataString = intent.dataString
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
            }
        }
        // A cancelled or empty result sends null, which tells the WebView nothing was chosen.
        // Clearing the callback afterwards means each chooser request is answered once.
        filePathCallback?.onReceiveValue(results)
        filePathCallback = null
    }

    inner class JsBridge {

        //Called from the page's JavaScript when its submit button is clicked
        @JavascriptInterface
        fun submitBtnClicked() {

            //Report a store signup back to the calling activity
            if (viewModel.pageUrl == "storesignup") {
                // Set before the back step so the code reaches the caller if the activity
                // finishes. If the page still has history, the back step only navigates the page.
                this@WebViewActivity.setResult(1267)
            }

            // JavascriptInterface methods run on a WebView background thread, so the back step is
            // posted to the UI thread.
            runOnUiThread {
                onBackPressed()
            }

        }

    }

    @Throws(IOException::class)
    fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat(
                "yyyyMMdd_HHmmss"
        ).format(Date())
        // The pattern gives a prefix of JPEG_, eight date digits, an underscore, six time digits
        // and a trailing underscore.
        val imageFileName: String = "JPEG_" + timeStamp + "_"
        val storageDir: File? = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
        )
        // createTempFile inserts a unique number between the prefix and .jpg, so two calls in the
        // same second still get different files. It throws IOException if the file cannot be
        // created.
        return File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
        )
    }

}
