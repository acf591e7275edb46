/*
 * Checks that after the start fetch the remote config flags hold their XML default values. The
 * test sets up a FirebaseApp when none exists, fetches with ConfigSyncListener as the success
 * listener, runs the main looper until it is idle and then reads the flags.
 */
package app.config

import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigManagerTest {

    @Test
    fun flagsComeFromTheXmlDefaultsAfterTheStartFetch() {
        // FirebaseApp.initializeApp throws when a default app already exists, so the app is set up
        // only when there is none.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(
                RuntimeEnvironment.getApplication(),
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").build()
            )
        }
        // As SplashActivity starts it: fetch, then activate through ConfigSyncListener.
        RemoteConfigManager.config.fetch().addOnSuccessListener(ConfigSyncListener)
        // Runs the queued main-thread tasks, so the success listener has run before the flags are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("A", RemoteConfigManager.discoverCardVariant)
        assertFalse(RemoteConfigManager.isAverageRatingNewItemViewShown)
        assertFalse(RemoteConfigManager.config.getBoolean("Show_Compressed_Bucket"))
    }
}
