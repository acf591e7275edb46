package app.api

import android.app.Activity
import app.cache.dao.UserSession
import backend.Backend
import backend.DeviceKeyStore
import backend.signUpAndLogIn
import backend.startForTheApp
import com.app.tgtg.activities.access.LandingChooserActivity
import com.app.tgtg.model.remote.mapService.request.LocationRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Token refresh on 401 for the app's reactive calls (location search, vouchers, hidden stores): an expired
 * access token is refreshed and the call made again; a refused refresh token logs the user out to landing.
 */
@RunWith(RobolectricTestRunner::class)
class UnauthorizedRetryHandlerTest {
    private val backend = Backend()
    private lateinit var activity: Activity

    @Before
    fun logInWithAnExpiredAccessToken() {
        DeviceKeyStore.install()
        backend.startForTheApp()
        backend.accessTokenLifetimeMillis = -1
        signUpAndLogIn()
        backend.accessTokenLifetimeMillis = 60_000
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() {
        backend.stop()
        // The app's session stays in memory after a test: log the user out of it
        UserSession.instance.updateSession()
    }

    private fun search() = ApiClient(true, true).apiService.searchLocation(LocationRequest("aarhus")).let { call ->
        call.onErrorResumeNext(UnauthorizedRetryHandler(call, activity)).blockingGet()
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheCallMadeAgain() {
        val before = UserSession.instance.accessToken
        assertEquals(listOf("Sondergade 1, 8000 Aarhus"), search()!!.locations!!.map { it.displayName })
        assertNotEquals(before, UserSession.instance.accessToken)
    }

    @Test
    fun aRefusedRefreshTokenSendsTheUserToLanding() {
        UserSession.instance.saveTokens(UserSession.instance.accessToken, "revoked")
        assertNull(search())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LandingChooserActivity::class.java.name, next.component!!.className)
        assertEquals(true, next.getBooleanExtra("unauthorized", false))
        assertNull(UserSession.instance.refreshToken)
    }
}
