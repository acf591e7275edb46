/*
 * Exercises WebViewActivity through Navigator.openInWebView, called on a plain Activity whose
 * recorded start intent then builds the page. The tests cover the toolbar title and the loaded
 * URL. They check that the WebViewClient keeps links on the page's own host and sends other hosts
 * to an ACTION_VIEW intent. They check the JavaScript bridge's submit callback setting a result
 * and finishing. They check the WebChromeClient's file chooser returning the picked URI through
 * its callback. They check the More tab's terms entry against a local backend. Everything is read
 * through Robolectric shadows, not a real browser.
 */
package com.app.tgtg.activities.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import app.navigation.Navigator
import app.util2.MainTab
import backend.Backend
import backend.settle
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own caller and its own
     * queue of started activities.
     */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun showsThePageInAppAndSendsLaterLinksToOtherSitesToTheBrowser() {
        Navigator.openInWebView(caller, "blog", "https://foodrescue.example/blog", R.string.webview_blog_title)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals(page.getString(R.string.webview_blog_title), page.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        val webView = page.findViewById<WebView>(R.id.webView)
        // The loaded URL gains a webview=1 query parameter that the caller did not pass.
        assertEquals("https://foodrescue.example/blog?webview=1", shadowOf(webView).lastLoadedUrl)

        val client = shadowOf(webView).webViewClient
        // false means the WebView loads the link itself, so no activity is started, as the
        // assertion after the second link checks.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://foodrescue.example/blog/post-1"))
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://foodrescue.example/blog/post-2"))
        assertNull(shadowOf(page).nextStartedActivity)
        // true means the client took the link away from the WebView and started an outside intent
        // for it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://news.example/article"))
        val browser = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://news.example/article", browser.dataString)
    }

    @Test
    fun aSubmittedStoreSignupFormReportsBackToTheCaller() {
        Navigator.openInWebView(caller, "storesignup", "https://foodrescue.example/signup?webview=1", R.string.webview_blog_title)
        // The store signup key must be started for a result with request code 1234.
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(1234, started.requestCode)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, started.intent).setup().get()
        // A URL that already carries webview=1 is loaded as given, with no second parameter added
        // (compare the blog URL above).
        assertEquals("https://foodrescue.example/signup?webview=1", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Calls the bridge object directly, as the page's script would; the looper is idled so
        // work the callback posts runs before the result code is read.
        page.JsBridge().submitBtnClicked()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(1267, shadowOf(page).resultCode)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aWebFormsFileUploadGetsThePictureTheUserPicks() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Navigator.openInWebView(caller, "webform", "https://foodrescue.example/form", R.string.webview_blog_title)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        val received = mutableListOf<List<Uri>?>()
        // A minimal FileChooserParams that asks for one image through a GET_CONTENT intent,
        // without capture.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        // Returning true tells the WebView that the activity has taken the callback and will
        // answer it.
        assertTrue(shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, { received.add(it?.toList()) }, params))
        val chooser = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        val picked = Uri.parse("content://media/external/images/media/7")
        // Delivers the picked URI as the chooser's result data; the outer list proves that the
        // callback ran exactly once, with a one-element list.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(listOf(listOf(picked)), received)
    }

    @Test
    fun moreMenusTermsOpensTheTermsPageTheServerServes() {
        val backend = Backend().startForTheApp()
        try {
            signUpAndLogIn()
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("DESTINATION", MainTab.MORE)
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            settle()
            // Drops activities started while MainActivity set itself up, so the next one read is
            // the one the tap starts.
            shadowOf(main).clearNextStartedActivities()
            tap(main.findViewById(R.id.miTerms))
            val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            assertEquals(page.getString(R.string.webview_terms_and_condition_title), page.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
            val url = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
            // Fetches the loaded URL from the backend the test started, showing that the page
            // address points at that server and that it serves the terms.
            assertTrue(java.net.URL(url).readText().contains("<h1>Terms and conditions - Denmark</h1>"))
        } finally {
            // Stopped in finally so that a failed assertion does not leave the backend running for
            // later tests.
            backend.stopForTheApp()
        }
    }
}
