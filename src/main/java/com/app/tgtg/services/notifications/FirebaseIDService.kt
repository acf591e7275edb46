/*
 * Receives each new Firebase push token after the Leanplum parent has handled it. For a logged-in
 * user it uploads the token in a background coroutine and, on success, caches it per user in app
 * settings. It then registers the token with AppsFlyer for uninstall tracking, whether or not the
 * user is logged in.
 */
package com.app.tgtg.services.notifications

import android.util.Log
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.error.ApiException
import com.app.tgtg.model.remote.PushToken
import com.appsflyer.AppsFlyerLib
import com.leanplum.LeanplumPushFirebaseMessagingService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FirebaseIDService : LeanplumPushFirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("FirebaseIDService", "FirebaseInstanceId: " + token)

        //save the token to server
        if (UserSession.instance.isLoggedIn) {
            // GlobalScope is not tied to the service, so onNewToken returns and the AppsFlyer call
            // runs without waiting for the upload.
            GlobalScope.launch {
                try {
                    //use default client
                    if (ApiClient.debugInstance == null) {
                        // The debug client is created on first use and kept in the shared field
                        // for later tokens.
                        ApiClient.debugInstance = ApiClient(true, true)
                    }
                    val apiService = ApiClient.debugInstance!!.apiService
                    val response = apiService.savePushToken(PushToken(token))
                    if (response.isSuccessful) {
                        val userId = UserSession.instance.userData.userId
                        // The key embeds the user id, so user 42 stores under "42_pushToken" and
                        // each account keeps its own last saved token. Nothing is written on an
                        // unsuccessful response.
                        AppSettings2.appsettings.edit().putString("${userId}_pushToken", token).apply()
                    }
                } catch (ex: Throwable) {
                    // Map the failure to an API exception; exceptions are swallowed
                    try {
                        // Any Exception thrown here, whether mapped or the original, is caught and
                        // dropped right below.
                        throw ApiException.fromThrowable(ex) ?: ex
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
    }
}
