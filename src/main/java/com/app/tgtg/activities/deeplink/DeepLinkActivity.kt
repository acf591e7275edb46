/*
 * Handles an incoming link: hierarchical link data is parsed into a DeepLinkPayload, and the
 * activity finishes itself on every path. Settings links are handled in place: email links change
 * the newsletter opt-in, and notification links open the system notification settings. Any other
 * link type restarts the app at SplashActivity with the payload attached as an extra. Email
 * changes update the session's user data, send it in the background and record the choice as a
 * user attribute.
 */
package com.app.tgtg.activities.deeplink

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import app.base.BaseActivity
import app.cache.dao.UserSession
import app.deeplink.updateEmailSettings
import app.util.launchAndForget
import com.app.tgtg.activities.SplashActivity
import com.app.tgtg.model.remote.UserData
import com.leanplum.Leanplum
import java.util.HashMap

class DeepLinkActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userData = UserSession.instance.userData;
        val nextIntent : Intent
        val data = intent.data

        // Links that are missing or not hierarchical have no path to parse, so the activity simply
        // closes.
        if(data != null && data.isHierarchical) {
            val deepLinkPayload = try {
                DeepLinkPayload().also{it.parse(data)}
            }catch (e: Throwable) {
                // A link that cannot be parsed is ignored
                finish()
                return
            }
            nextIntent = Intent(this, SplashActivity::class.java)
            // Together these flags make the splash screen the root of a new task and drop any
            // existing back stack.
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            nextIntent.putExtra("DeepLinkPayload", deepLinkPayload)
            // Settings links never start the splash intent built above; only other link types do.
            if(deepLinkPayload.type == "settings") {
                if(deepLinkPayload.subType == "email") {
                    if(userData.userId!!.isNotEmpty()) {
                        // Any action other than "opt-in", including a missing one, is treated as
                        // opting out.
                        val isOptIn = deepLinkPayload.action == "opt-in"
                        updateEmailNotificationSettings(isOptIn, UserSession.instance.userData)
                    }
                }else if(deepLinkPayload.subType == "notifications"){
                    val settingsIntent = Intent()
                    settingsIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    // Above API 25 the package is passed in the platform's package extra; older
                    // levels instead get the "app_package" and "app_uid" extras.
                    if (Build.VERSION.SDK_INT > 25) {
                        settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                    } else {
                        settingsIntent.putExtra("app_package", packageName)
                        settingsIntent.putExtra("app_uid", applicationInfo.uid)
                    }
                    startActivity(settingsIntent)
                }
            }else {
                startActivity(nextIntent)
            }
            finish()
        } else finish()
    }

    private fun updateEmailNotificationSettings(optIn: Boolean, userData: UserData) {
        if(userData.userId!!.isEmpty()) {
            Log.v("UPDATE_NOTIF_SETTINGS", "userId missing")
        } else {
            // The session's user data is changed first, so the background request sends the new
            // value; its result is not awaited.
            userData.setWantsNewsletter(optIn)
            launchAndForget {
                updateEmailSettings(userData)
            }
            val updatedAttrib = HashMap<String, Any>();
            updatedAttrib["email_opt_in"] = optIn;
            Leanplum.setUserAttributes(updatedAttrib)
        }
    }
}
