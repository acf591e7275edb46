/*
 * Tests the privacy screen and its action screens against a local Backend with a logged-in user.
 * The confirm helper taps a privacy row and checks the action extra. It then builds
 * PrivacyActionActivity from that same intent, taps its button and accepts the confirmation popup.
 * Export, delete and refused-delete tests then check result codes, backend calls, the stored users
 * and the session token. Two more tests follow the licences row and the privacy policy row.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy

import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import app.cache.dao.UserSession
import backend.Backend
import backend.latestPopup
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.activities.SplashActivity
import com.app.tgtg.activities.access.LandingChooserActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.privacyaction.PrivacyActionActivity
import com.app.tgtg.activities.webview.WebViewActivity
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyActivityTest {
    private val backend = Backend()

    @Before
    fun start() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    /** Taps a privacy menu row and confirms the action screen it opens, as the user does. */
    private fun confirm(row: Int, action: String): PrivacyActionActivity {
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        tap(privacy.findViewById(row))
        // This is the intent the privacy screen started. The action screen is then built from it,
        // so it runs with exactly the extras the privacy screen set.
        val intent: Intent = shadowOf(privacy).nextStartedActivity
        assertEquals(action, intent.getStringExtra(PrivacyActionActivity.EXTRA_ACTION))
        val screen = Robolectric.buildActivity(PrivacyActionActivity::class.java, intent).setup().get()
        tap(screen.findViewById<Button>(R.id.btnAction))
        // The action button only shows a confirmation popup, so the request is sent only after its
        // positive button is tapped.
        tap(latestPopup().contentView.findViewById<Button>(R.id.btnPositive))
        return screen
    }

    @Test
    fun aDataExportIsRequestedForTheUser() {
        // The user ID is read before the action runs because the export call's path contains it.
        val userId = UserSession.instance.userData.userId
        val screen = confirm(R.id.miSendData, "SEND_DATA")
        waitUntil { screen.isFinishing }
        // 1338 is the result code the action screen finishes with after the export request. The
        // backend's called paths must include the export path for this user's ID.
        assertEquals(1338, shadowOf(screen).resultCode)
        assertTrue("api/gdpr/v1/$userId/exportUserData" in backend.calledPaths)
    }

    @Test
    fun aDeletedAccountIsGoneOnTheBackendAndTheAppReturnsToTheChooser() {
        val screen = confirm(R.id.miDeleteAccount, "DELETE_ACCOUNT")
        // After a successful deletion the screen starts the landing chooser rather than just
        // finishing. The test waits for that intent without removing it from the queue.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val landing = shadowOf(screen).nextStartedActivity
        assertEquals(LandingChooserActivity::class.java.name, landing.component!!.className)
        assertTrue(landing.getBooleanExtra("deleted", false))
        // The backend has no users left and the session has no access token. A fresh
        // SplashActivity then goes to the landing chooser, which shows the logged-out state
        // outlasts the privacy screens.
        assertTrue(backend.users.isEmpty())
        assertNull(UserSession.instance.accessToken)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(LandingChooserActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDeletionTheServerRefusesKeepsTheUserLoggedIn() {
        backend.users.clear() // the account is gone from the server already, which refuses the user's token
        val screen = confirm(R.id.miDeleteAccount, "DELETE_ACCOUNT")
        waitUntil { screen.isFinishing }
        // The screen finishes without starting another screen, and the token is still set. A
        // deletion the server refuses does not log the user out.
        assertNull(shadowOf(screen).peekNextStartedActivity())
        assertNotNull(UserSession.instance.accessToken)
    }

    @Test
    fun theLicencesRowOpensTheLicencesScreen() {
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        tap(privacy.findViewById(R.id.miLicenses))
        // The licences row opens the open source licences screen from the Play services licences
        // library.
        assertEquals(OssLicensesMenuActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePrivacyPolicyRowOpensThePageTheServerServes() {
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        tap(privacy.findViewById(R.id.miPrivacyPolicy))
        // The privacy policy is shown in the app's web view screen, built here from the intent the
        // privacy screen started. The test fetches the URL the web view last loaded and checks it
        // for the Denmark page heading.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(privacy).nextStartedActivity).setup().get()
        val url = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertTrue(java.net.URL(url).readText().contains("<h1>Privacy policy - Denmark</h1>"))
    }
}
