/*
 * Checks the notification settings screen against a local Backend with a logged-in user. The
 * newsletter switch starts off. Each tap flips the user's newsletter flag on the backend, and the
 * test waits for on and then off to see both directions saved. The push notification row changes
 * nothing on the backend. Instead it opens Android's own per-app notification settings for this
 * package.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.notificationsettings

import android.widget.Switch
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import backend.waitUntil
import com.app.tgtg.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsActivityTest {
    private val backend = Backend()

    @Before
    fun start() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun theNewsletterSwitchSubscribesOnTheBackendAndThePushRowOpensSystemSettings() {
        val screen = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get()
        val newsletter = screen.findViewById<Switch>(R.id.newsletterSwitch)
        assertFalse(newsletter.isChecked)

        tap(newsletter)
        // The wait ends only when the backend record's newsletter flag is true, so the tap must
        // have reached the server.
        waitUntil { backend.users.getValue("ana@example.org").newsletter }

        tap(newsletter)
        waitUntil { !backend.users.getValue("ana@example.org").newsletter }

        tap(screen.findViewById(R.id.notificationsSwitch))
        // The intent is identified by the platform's app notification settings action and its
        // APP_PACKAGE extra, which must equal this app's package name.
        val settings = shadowOf(screen).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(screen.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }
}
