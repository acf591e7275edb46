/*
 * Checks the push message customizer. With a data string in the message bundle, the built
 * notification's content intent wraps the receiver intent, keeps its action and carries the whole
 * bundle as the lp_notification_payload extra. With an empty bundle, no content intent is set.
 */
package app.analytics

import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push messages: a message with data opens through the given receiver intent carrying the payload;
 * one without data gets no tap action.
 */
@RunWith(RobolectricTestRunner::class)
class LeanplumNotificationCustomizerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun onlyMessagesWithDataOpenTheReceiverWithTheirPayload() {
        // The receiver intent whose action the tapped notification must keep.
        val customizer = LeanplumNotificationCustomizer(Intent("open"), app)

        val withData = Bundle().apply { putString("data", """{"action":"stores"}""") }
        val builder = NotificationCompat.Builder(app, "push")
        customizer.customize(builder, withData)
        // The shadow of the PendingIntent gives back the intent it was built from.
        val sent = shadowOf(builder.build().contentIntent).savedIntent
        assertEquals("open", sent.action)
        assertEquals("""{"action":"stores"}""", sent.getBundleExtra("lp_notification_payload")!!.getString("data"))

        val plain = NotificationCompat.Builder(app, "push")
        customizer.customize(plain, Bundle())
        // A fresh builder, so nothing set for the first message carries over.
        assertNull(plain.build().contentIntent)
    }
}
