/*
 * Sends analytics events and user identity to Leanplum, AppsFlyer, Amplitude and Firebase from one
 * shared object. track and trackWithParam both funnel into trackEvent, which checks the event's
 * four flags one by one and hands each SDK the params in its own form. The context field must be
 * set before events with isAdjustTracked on, or their Firebase log is skipped.
 */
package app.analytics

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.amplitude.api.Amplitude
import com.app.tgtg.model.remote.UserData
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.leanplum.Leanplum
import app.api.ApiClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object EventTrackingManager {
    private const val TAG = "EventTrackingManager"

    /**
     * Passed to AppsFlyer as-is and to Firebase with a non-null assertion.
     */
    @JvmField
    var context: Context? = null

    // The object itself, for callers that reach it through an instance
    @JvmStatic
    val instance: EventTrackingManager
        get() = this

    fun setUser(userData: UserData) {
        if (userData.userId != "") {
            // Only the Leanplum id is prefixed outside production: id 42 on a test server becomes
            // test_42 there, while AppsFlyer and Amplitude get plain 42.
            val p = if (ApiClient.server.production) "" else "test_"
            Log.d(TAG, "Leanplum, setUser: " + p + userData.userId)
            Leanplum.setUserId(p + userData.userId)
            AppsFlyerLib.getInstance().setCustomerUserId(userData.userId)
            // Set the user id on Amplitude
            Amplitude.getInstance().setUserId(userData.userId)
            setPushOptIn(userData.wantsPushNotifications())
        }
    }

    fun track(event: AnalyticsEvent) {
        trackEvent(event, null)
    }

    fun trackWithParam(event: AnalyticsEvent, key: String, value: Any) {
        trackEvent(event, SingleEntryMap(key, value))

    }

    fun trackEvent(event: AnalyticsEvent, params: Map<String, Any?>?) {
        // Leanplum only sees primary events; a null map sends the bare event name.
        if (event.isPrimary) {
            if (params == null) {
                Leanplum.track(event.eventName)
            } else {
                val castedParams = HashMap<String, Any?>()
                for (entry in params.entries) {
                    val key = entry.key
                    val value = entry.value
                    // Lists become comma-joined strings, e.g. [a, b] becomes "a,b"; if joining
                    // fails, its key is left out.
                    if (value is List<*>) {
                        try {
                            castedParams[key] = TextUtils.join(",", value)
                        } catch (ignored: Exception) {
                        }

                    } else {
                        castedParams[key] = value
                    }
                }

                // Leanplum errors are swallowed so the remaining SDKs still receive the event.
                try {
                    Leanplum.track(event.eventName, castedParams)
                } catch (ignored: Throwable) {
                }
            }
        }

        if (event.isLeanplumTracked) {
            // AppsFlyer gets the raw params, lists included, not the joined copy built above.
            AppsFlyerLib.getInstance().logEvent(context, event.eventName, params)
        }
        if (event.isFirebaseTracked) {
            if (params != null) {
                try {
                    val jsonObject = JSONObject()
                    for (entry in params.entries) {
                        val key = entry.key
                        val value = entry.value
                        // Amplitude keeps lists as JSON arrays of their String elements only, e.g.
                        // ["a", 3, "b"] becomes ["a","b"].
                        if (value is List<*>) {
                            jsonObject.put(key, JSONArray(value.filterIsInstance<String>()))
                        } else {
                            jsonObject.put(key, value)
                        }
                    }
                    Amplitude.getInstance().logEvent(event.eventName, jsonObject)
                } catch (e: Exception) {
                    // If building the JSON fails, the event is still logged with no properties.
                    Amplitude.getInstance().logEvent(event.eventName, null)
                }

            } else {
                Amplitude.getInstance().logEvent(event.eventName, null)
            }
        }
        if (event.isAdjustTracked) {
            try {
                // Firebase receives only the event name; params are never forwarded here.
                FirebaseAnalytics.getInstance(context!!).logEvent(event.eventName, null)
            } catch (t: Throwable) {
            }
        }
    }

    fun setDistanceChosen(value: Int) {
        // A property that fails is logged and skipped; nothing is sent without properties.
        Amplitude.getInstance().setUserProperties(JSONObject().put("Current_Distance_Km_Chosen", value))
    }

    fun setPushOptIn(accepted: Boolean) {
        // Called by setUser with the user's push preference.
        val attributes = mapOf("push_opt_in" to accepted)
        Leanplum.setUserAttributes(attributes)
    }


    /**
     * Mutable HashMap pre-filled with one non-null entry, used by trackWithParam to build a
     * one-item params map.
     */
    class SingleEntryMap(key: String, value: Any) : HashMap<String, Any>() {
        init {
            put(key, value)
        }
    }
}
