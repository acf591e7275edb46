/*
 * Handles taps on push notifications. When the intent carries a Leanplum payload bundle, its JSON
 * "data" string is parsed into a DeepLinkPayload holding a type, a view, an id and an optional
 * store filter. The app is then restarted at SplashActivity in a fresh task carrying that payload,
 * and an opened event is tracked. A "rateYes" action instead opens the store listing, falling back
 * to a web page. For every intent, the notification shade is closed at the end.
 */
package com.app.tgtg.services.notifications

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.model.filters.DietaryPreference
import app.model.filters.FoodCategory
import com.app.tgtg.activities.SplashActivity
import com.app.tgtg.activities.deeplink.DeepLinkPayload
import com.app.tgtg.model.local.StoreFilter
import com.leanplum.LeanplumPushReceiver
import org.json.JSONObject

class NotificationActionReceiver : LeanplumPushReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // This is never reassigned, so both branches track the same event.
        var action = AnalyticsEvent.NOTIFICATION_OPENED

        if (intent.hasExtra("lp_notification_payload")!!) {
            // Get the payload, and parse the content
            val payloadBundle = intent.getBundleExtra("lp_notification_payload")!!
            // The payload starts with its own defaults and is sent unchanged when there is no
            // "data" string.
            val payload = DeepLinkPayload()

            // Get data bundle
            if (payloadBundle.getString("data") != null) {
                try {
                    val jsonData = JSONObject(payloadBundle.getString("data"))
                    // Missing keys fall back to the stores list with an empty id. Values are
                    // lowercased, so {"action":"Stores","view":"MAP"} gives type "stores" and
                    // subType "map".
                    payload.type = jsonData.optString("action", "stores").toLowerCase()
                    payload.subType = jsonData.optString("view", "list").toLowerCase()
                    payload.id = jsonData.optString("id", "")

                    //filter
                    jsonData.optJSONObject("filter")?.let {
                        // Only the exact string "1" hides sold-out items; "true" leaves it false.
                        val hideSoldOut: Boolean = it.optString("hidesoldout", "0") == "1"
                        val pickupFrom: String = it.optString("pickupfrom", "00:00")
                        // The defaults span the whole day, and each bound is split by the
                        // payload's hourOf and minuteOf.
                        val pickupTo: String = it.optString("pickupto", "24:00")

                        val category = it.optString("category", "")
                        // An empty string yields an empty list without calling the parser.
                        val foodCategories =
                            if (category.isEmpty()) arrayListOf() else FoodCategory.parseList(category);

                        val diet = it.optString("diet", "")
                        val dietaryPreferences = if (diet.isEmpty()) arrayListOf() else DietaryPreference.parseList(diet)

                        var searchQuery = ""
                        try {
                            // Trimming turns " pizza " into "pizza".
                            searchQuery = it.optString("search", "").trim()
                        } catch (ignored: Throwable) {
                        }
                        Log.d("DeepLinkPayload", "Category: $category, Diet: $diet")

                        payload.storeFilter = StoreFilter(
                            hideSoldOut,
                            payload.hourOf(pickupFrom),
                            payload.minuteOf(pickupFrom),
                            payload.hourOf(pickupTo),
                            payload.minuteOf(pickupTo),
                            foodCategories,
                            dietaryPreferences,
                            searchQuery)
                    }

                } catch (ex: Exception) {
                    // Any failure in the try, including one from the list parsers or the filter,
                    // resets every field to the stores-list defaults, so a bad payload still opens
                    // the app.
                    payload.type = "stores"
                    payload.subType = "list"
                    payload.id = ""
                    payload.storeFilter = null
                    Log.d("DeepLinkPayload", ex.stackTrace.toString())
                }
            }

            // Restart the app
            val mainIntent = Intent(context, SplashActivity::class.java)
            // NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP and
            // CLEAR_TASK discard the existing task so the splash screen starts fresh with the
            // payload.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // The receiving activity must read the payload under this same key.
            mainIntent.putExtra("DeepLinkPayload", payload)
            context.startActivity(mainIntent)

            // Track the notification being opened
            EventTrackingManager.instance.track(action)
        } else if (intent.getStringExtra("action") == "rateYes") {
            // The market scheme opens the store app directly. When no activity handles it, the
            // catch opens the web listing instead.
            val uri: Uri = Uri.parse("market://details?id=" + "com.app.tgtg")
            val i = Intent(Intent.ACTION_VIEW, uri)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(i)
            } catch (e: ActivityNotFoundException) {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + "com.app.tgtg")).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                )
            }

            // Track the notification being opened
            EventTrackingManager.instance.track(action)
        }

        // Collapse the notification shade
        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }
}
