/*
 * Adjusts Leanplum push notifications before they are shown. Every notification gets the app's
 * small icon and auto-cancel; only payloads carrying a "data" string also get a tap action that
 * broadcasts a copy of the given intent with the whole payload attached. The Notification.Builder
 * overload leaves the builder unchanged.
 */
package app.analytics

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.app.tgtg.R
import com.leanplum.LeanplumPushNotificationCustomizer

class LeanplumNotificationCustomizer(
        private val intent: Intent,
        private val application: Application
) : LeanplumPushNotificationCustomizer {
    override fun customize(
            builder: NotificationCompat.Builder,
            notificationPayload: Bundle
    ) {
        if (notificationPayload.getString("data") != null)
        {
            // Intent for handling notification on notification pane.
            val tapIntent = Intent(intent).putExtra("lp_notification_payload", notificationPayload)
            builder.apply {
                setSmallIcon(R.drawable.ic_tgtg_notification_icon)
                setAutoCancel(true)

                // FLAG_IMMUTABLE is only added on API 23 and up, where the flag exists.
                val pendingFlags =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        // Each notification gets its own request code, so FLAG_UPDATE_CURRENT only
                        // refreshes the extras of its own pending intent.
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    else
                        PendingIntent.FLAG_UPDATE_CURRENT

                // The pending intent is a broadcast, so a tap sends the intent to a receiver
                // rather than starting an activity.
                setContentIntent(
                    PendingIntent.getBroadcast(
                        application,
                        System.currentTimeMillis().toInt(),
                        tapIntent,
                        pendingFlags
                    )
                )
            }
        }
        else {
        // Without data the notification gets no content intent from this method.
        builder.apply {
                setSmallIcon(R.drawable.ic_tgtg_notification_icon)
                setAutoCancel(true)
            }
        }
    }

    override fun customize(
        builder: Notification.Builder,
        bundle: Bundle,
        style: Notification.Style?
    ) {
    }
}
