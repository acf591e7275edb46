/*
 * Sends at most one HEARTBEAT tracking event per local calendar day for a logged-in user. beat()
 * checks a timestamp kept in app settings, writes the new time before launching the request on the
 * main-dispatcher scope, and puts the old time back if anything fails, so a later call can try
 * again. A 401 answer triggers one token refresh and one resend.
 */
package app.analytics

import android.text.format.DateUtils
import android.util.Log
import androidx.core.content.edit
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.util2.TimeUtil
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.requests.TrackingEventRequest
import com.app.tgtg.model.remote.item.requests.TrackingEventsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import app.util.isHttpStatusCode

object HeartbeatManager : CoroutineScope {
    private const val TAG = "HearbeatManager"
    private var scope: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.Main

    fun beat() {
        // A missing key reads as 0, an epoch-zero time that isToday treats as not today, so the
        // first call sends.
        val old = AppSettings2.appsettings.getLong("heartbeat", 0)
        if (DateUtils.isToday(old)) {
            Log.d(TAG, "Heartbeat already sent today")
            return
        }
        if (!UserSession.instance.isLoggedIn) {
            Log.d(TAG, "Heartbeat already sent today")
            return
        }
        val current = System.currentTimeMillis()
        // Written before the launch so repeated beat() calls while the request is running return
        // early instead of sending twice.
        AppSettings2.appsettings.edit { putLong("heartbeat", current) }

        launch {
            try {
                Log.d(TAG, "Heartbeat trying...")
                val userId = UserSession.instance.userData.userId
                val eventRequests = ArrayList<TrackingEventRequest>()
                // Each request carries a single HEARTBEAT event with UTC and local timestamps from
                // TimeUtil.
                eventRequests.add(TrackingEventRequest("HEARTBEAT", null, TimeUtil.formatUtcTimestamp(), TimeUtil.formatLocalTimestamp()))
                val request = TrackingEventsRequest(userId, eventRequests)

                try {
                    ApiClient.debugInstance!!.apiService.trackEvents(request)
                } catch (e: Exception) {
                    // On 401 refresh the tokens and send the request once more
                    if (e.isHttpStatusCode(401)) {
                        val response = ApiClient.defaultInstance!!.apiService.refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))
                        // A failed refresh or empty body rethrows the original error into the
                        // outer catch.
                        response.body()?.takeIf { response.isSuccessful }?.let {
                            UserSession.instance.saveTokens(it.accessToken, it.refreshToken)
                            ApiClient.debugInstance!!.apiService.trackEvents(request)
                        } ?: throw e
                    } else {
                        throw e
                    }
                }
                Log.d(TAG, "Heartbeat sent...")
            } catch (t: Throwable) {
                // Restore the previous timestamp so the heartbeat can be sent again
                AppSettings2.appsettings.edit { putLong("heartbeat", old) }
                Log.e(TAG, "Heartbeat not sent...", t)
            }
        }
    }
}
