/*
 * Drives the email sign-up and log-in screen against a test backend, then checks either the next
 * started screen, the inline error or the backend's accounts through direct API calls. Each test
 * opens the screen with EXISTING_USER set, fills the two fields, and taps buttons through the
 * local tap, which settles after each click. Accounts that a test needs beforehand are made
 * straight through ApiClient, not through the screen. After each test the backend is stopped and
 * the app's in-memory session and filter are dropped.
 */
package com.app.tgtg.activities.access

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.api.ApiClient
import backend.Backend
import backend.settle
import backend.startForTheApp
import backend.stopForTheApp
import backend.textsOf
import com.app.tgtg.R
import com.app.tgtg.activities.optin.genericOptIn.OptInActivity
import com.app.tgtg.model.remote.user.requests.LoginByEmailRequest
import com.app.tgtg.model.remote.user.requests.SignUpByEmailRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmailAccessActivityTest {
    /**
     * JUnit makes a new instance for every test, so each test gets a backend of its own that holds
     * no earlier accounts.
     */
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * settle runs 60 rounds of 100 ms of looper time and 50 ms of real sleep, so the screen's
     * start-up calls to the backend finish before typing.
     */
    private fun open(existingUser: Boolean) = Robolectric.buildActivity(
        EmailAccessActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EmailAccessActivity::class.java).putExtra("EXISTING_USER", existingUser)
    ).setup().get().also { settle() }

    private fun EmailAccessActivity.type(email: String, password: String) {
        findViewById<EditText>(R.id.emailInput).setText(email)
        findViewById<EditText>(R.id.passwordInput).setText(password)
    }

    /**
     * Each settle after a click moves the looper clock on by 6 seconds, which also spaces this tap
     * from the next one.
     */
    private fun EmailAccessActivity.tap(id: Int) { findViewById<View>(id).performClick(); settle() }

    @Test
    fun signingUpMakesTheAccountInTheChosenCountryAndOpensTheNewsletterOptIn() {
        val activity = open(existingUser = false)
        activity.type("ana@example.org", "secret")
        activity.tap(R.id.etCountryText)
        // The country list is shown in a PopupWindow; clicking position 0 picks its first entry,
        // which the next line expects to be Denmark.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(R.id.countryList)
            .run { performItemClick(getChildAt(0), 0, 0) }
        assertEquals("Denmark", activity.findViewById<TextView>(R.id.etCountryText).text.toString())
        ((activity.findViewById<ViewGroup>(R.id.termsView)).getChildAt(0) as CheckBox).isChecked = true
        activity.tap(R.id.btnSignup)

        // nextStartedActivity hands out each started screen once, so only the start caused by Sign
        // up is seen here.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OptInActivity::class.java.name, next.component!!.className)
        assertEquals("newsletter", next.getStringExtra("OPT_IN_TYPE"))
        // The account exists: it logs in.
        assertNotNull(runBlocking { ApiClient(false, true).apiService.loginByEmail(LoginByEmailRequest("ANDROID", "ana@example.org", "secret")) })
    }

    @Test
    fun aWrongPasswordShowsTheInlineErrorAndTheRightOneLogsIn() {
        // The account is made before the screen opens, so the log-in attempts have a user to check
        // against.
        runBlocking { ApiClient(false, true).apiService.signUpByEmail(SignUpByEmailRequest(email = "ana@example.org", password = "secret", deviceType = "ANDROID")) }
        val activity = open(existingUser = true)
        activity.type("ana@example.org", "wrong")
        activity.tap(R.id.btnSignup)
        val error = activity.findViewById<TextView>(R.id.passwordError)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.login_password_error), error.text.toString())
        // No screen started after the refusal, so the start seen at the second attempt comes only
        // from the right password.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        activity.type("ana@example.org", "secret")
        activity.tap(R.id.btnSignup)
        assertNotNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun forgotPasswordSendsTheResetAndSaysSo() {
        runBlocking { ApiClient(false, true).apiService.signUpByEmail(SignUpByEmailRequest(email = "ana@example.org", password = "secret", deviceType = "ANDROID")) }
        val activity = open(existingUser = true)
        // The password is left empty: the reset needs only the email.
        activity.type("ana@example.org", "")
        activity.tap(R.id.btnForgotPw)
        // textsOf returns texts only from visible views, so a one-item list shows that the info
        // view is both shown and holds the reset text.
        assertEquals(listOf(activity.getString(R.string.log_in_forgot_password_info)), activity.findViewById<View>(R.id.info).textsOf(R.id.info))
        // The old password no longer logs in.
        assertTrue(runCatching { runBlocking { ApiClient(false, true).apiService.loginByEmail(LoginByEmailRequest("ANDROID", "ana@example.org", "secret")) } }.isFailure)
    }
}
