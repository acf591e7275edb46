package com.app.tgtg.services.notifications

import android.content.Intent
import android.os.Bundle
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import com.app.tgtg.activities.SplashActivity
import com.app.tgtg.activities.deeplink.DeepLinkPayload
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push: a new messaging token of a logged-in user is saved on the backend and kept per user; tapping a
 * notification restarts the app at the splash with the payload's deep link.
 */
@RunWith(RobolectricTestRunner::class)
class FirebaseIDServiceTest {
    private val backend = Backend()

    @After
    fun stop() {
        backend.stop()
        // The app's session stays in memory after a test: log the user out of it
        UserSession.instance.updateSession()
    }

    @Test
    fun aNewTokenIsSavedOnTheBackendForTheUser() {
        backend.startForTheApp()
        signUpAndLogIn()
        val user = backend.users.values.single()

        Robolectric.buildService(FirebaseIDService::class.java).create().get().onNewToken("token-1")
        for (i in 0 until 100) if (user.pushToken == null) Thread.sleep(50)

        assertEquals("token-1", user.pushToken)
        Thread.sleep(100)
        assertEquals("token-1", AppSettings2.appsettings.getString("${UserSession.instance.userData.userId}_pushToken", null))
    }

    @Test
    fun tappingANotificationOpensTheSplashWithItsDeepLink() {
        val app = RuntimeEnvironment.getApplication()
        val payload = Bundle().apply { putString("data", """{"action":"Item","id":"1001","filter":{"hidesoldout":"1","pickupfrom":"17:30"}}""") }
        NotificationActionReceiver().onReceive(app, Intent().putExtra("lp_notification_payload", payload))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        val link = started.getParcelableExtra<DeepLinkPayload>("DeepLinkPayload")!!
        assertEquals(listOf("item", "list", "1001"), listOf(link.type, link.subType, link.id))
        assertEquals(true, link.storeFilter!!.hideSoldOut)
    }
}
