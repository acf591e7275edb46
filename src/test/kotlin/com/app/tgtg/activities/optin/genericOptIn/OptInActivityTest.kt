/*
 * Exercises `OptInActivity` for the newsletter and push notification types. The newsletter tests
 * open it as it appears after sign-up: one accepts and checks the backend user's newsletter flag
 * and the next screen, and the other stops the backend before declining and checks the error toast
 * and that the screen closes. The push test signs no one in and follows the popup to the system's
 * notification settings for the app.
 */
package com.app.tgtg.activities.optin.genericOptIn

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import com.app.tgtg.R
import com.app.tgtg.activities.ixnelor.IxneLorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OptInActivityTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * Advances about 3 s of main looper time in 100 ms steps, with short real sleeps so replies
     * from other threads can post back between steps.
     */
    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

    private fun newsletterOptInAfterSignUp(): OptInActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OptInActivity::class.java)
            .putExtra("OPT_IN_TYPE", "newsletter").putExtra("IS_FROM_SIGN_UP", true)
        return Robolectric.buildActivity(OptInActivity::class.java, intent).setup().get().also { settle() }
    }

    @Test
    fun acceptingTheNewsletterAfterSignUpSubscribesTheUserAndMovesOn() {
        signUpAndLogIn()
        val optIn = newsletterOptInAfterSignUp()
        assertEquals(optIn.getString(R.string.newsletter_opt_in_title), optIn.findViewById<TextView>(R.id.header).text.toString())
        optIn.findViewById<View>(R.id.btnPositive).performClick()
        settle()
        // `getValue` throws if no user is stored under this address, so the test relies on
        // `signUpAndLogIn()` having registered that user.
        assertTrue(backend.users.getValue("ana@example.org").newsletter)
        assertEquals(IxneLorActivity::class.java.name, shadowOf(optIn).nextStartedActivity.component!!.className)
        assertTrue(optIn.isFinishing)
    }

    @Test
    fun whenTheServerCannotBeReachedTheUserIsToldAndTheScreenCloses() {
        signUpAndLogIn()
        val optIn = newsletterOptInAfterSignUp()
        // The backend is stopped only after the screen has loaded, so only the request sent by the
        // click fails.
        backend.stop()
        optIn.findViewById<View>(R.id.btnNegative).performClick()
        settle()
        // Only the most recent toast is read, so a later toast would hide this one.
        assertEquals(optIn.getString(R.string.generic_error_servers_are_busy), ShadowToast.getTextOfLatestToast())
        assertTrue(optIn.isFinishing)
    }

    @Test
    fun acceptingPushNotificationsLeadsToTheAppsNotificationSettings() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OptInActivity::class.java).putExtra("OPT_IN_TYPE", "push")
        val optIn = Robolectric.buildActivity(OptInActivity::class.java, intent).setup().get()
        settle()
        assertEquals(optIn.getString(R.string.push_opt_in_title), optIn.findViewById<TextView>(R.id.header).text.toString())
        optIn.findViewById<View>(R.id.btnPositive).performClick()
        settle()
        // Accepting opens a popup window rather than a new activity; Robolectric's application
        // shadow keeps the latest popup shown.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.btnPositive).performClick()
        settle()
        val settings = shadowOf(optIn).nextStartedActivity
        // This action and the package extra are the platform's standard way to open one app's
        // notification settings.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(optIn.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }
}
