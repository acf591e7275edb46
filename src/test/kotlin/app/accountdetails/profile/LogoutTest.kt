/*
 * Robolectric test of logout from the profile screen against a local backend. A signed-up user
 * taps logout and confirms in the popup. The test waits until the backend has seen the logout call
 * and the in-memory session has dropped its tokens. It then checks that the profile screen
 * finished into the landing chooser and that a fresh splash launch in the same process also goes
 * there.
 */
package app.accountdetails.profile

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
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.ProfileActivity
import com.app.tgtg.customview.MenuItemView
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    /**
     * Each test instance gets its own backend, started before and stopped after the test.
     */
    private val backend = Backend()

    @Before
    fun start() { backend.startForTheApp() }

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun confirmedLogoutEndsTheSessionOnTheBackendAndLandsOnTheChooser() {
        signUpAndLogIn()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Checks first that the profile shows the signed-up account, so the logout starts from a
        // logged-in screen.
        assertEquals("ana@example.org", profile.findViewById<MenuItemView>(R.id.miEmail).subTitle!!.text.toString())

        tap(profile.findViewById(R.id.miLogout))
        // The popup's positive button; logout starts only after this second tap.
        tap(latestPopup().contentView.findViewById<Button>(R.id.btnPositive))

        // Logout finishes asynchronously, so the test polls for both the backend call and the
        // cleared access token before asserting.
        waitUntil { "api/auth/v2/logout" in backend.calledPaths && UserSession.instance.accessToken == null }
        assertNull(UserSession.instance.refreshToken)
        val next = shadowOf(profile).nextStartedActivity
        assertEquals(LandingChooserActivity::class.java.name, next.component!!.className)
        assertTrue(profile.isFinishing)
        // Started again from the launcher in the same process, the app no longer holds the user.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(LandingChooserActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
