package com.app.tgtg.activities

import app.cache.dao.AppSettings2
import com.app.tgtg.activities.access.LandingChooserActivity
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun aLoggedOutStartGoesToTheLandingChooser() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LandingChooserActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // The application stored at start that this machine has no Play services.
        assertFalse(AppSettings2.appsettings.getBoolean("_googlePlayAvailable", true))
        // Firebase found the messaging component that the push token check asks for.
        assertNotNull(FirebaseMessaging.getInstance())
    }
}
