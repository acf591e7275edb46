/*
 * Registers a push token with the backend when it differs from the one stored for the current
 * user, and stores it once the call succeeds. Exceptions are swallowed, so a failure leaves the
 * stored value unchanged for the next attempt.
 */
package app.main

import android.util.Log
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession

internal suspend fun MainPresenter2.checkPushToken() {
    try {
        val userId = model.getUserId()
        Log.d("MainPresenter", "checkPushToken: TOKEN -> $userId")
        if (userId != null) {
            val pushToken = userId

            // The stored token is keyed per user as "<userId>_pushToken" with an empty default,
            // and an empty stored value also forces registration.
            if (pushToken != AppSettings2.appsettings.getString(
                    "${UserSession.instance.userData.userId}_pushToken",
                    ""
                )!!
                || AppSettings2.appsettings.getString("${UserSession.instance.userData.userId}_pushToken", "")!!.isEmpty()
            ) {

                val result = model.registerPushToken(pushToken)

                if(result.isSuccessful) {
                    AppSettings2.appsettings.edit().putString("${UserSession.instance.userData.userId}_pushToken", pushToken).apply()
                }
            }
        }
    } catch (e: Exception) {
        //Ignore
    }
}
