/*
 * Asks the backend to export the signed-in user's data for the given email address, sending the
 * device's advertising id and push token along. It runs the same steps as the account deletion
 * flow. It gets the token on the IO dispatcher, reads the advertising id from the Google or Huawei
 * client chosen by a stored setting, and sends an ExportUserRequest through a shared ApiClient
 * that is created on first use. On a 401 it refreshes the access token once, stores the new pair
 * and repeats exportUserData; other errors are rethrown.
 */
package app.privacy.action

import android.content.Context
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.util.isHttpStatusCode
import app.cache.dao.UserSession
import app.cache.dao.FirebaseTokenCoroutine
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.privacy.ExportUserRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import app.ui.helpers.ViewStringHelpers

/**
 * Returns the raw Retrofit response, so the caller must check isSuccessful and body itself; it
 * throws if userId is null.
 */
suspend fun exportUserDataCoroutine (context:Context,userEmail: String): Response<CommonMessageResult>
{
        val firebaseToken = withContext(Dispatchers.IO) {
            FirebaseTokenCoroutine.getFirebaseToken()
        }
        var advertisingId: String? = null
        // Falls back to the Huawei client when the setting is missing, because the default value
        // passed to getBoolean is false.
        run {
            // Read the advertising id of the device

            try {
                //check if the device is Google Play enabled (GMS) or not (HMS):
                if ( AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false )) {
                    val adInfo: com.google.android.gms.ads.identifier.AdvertisingIdClient.Info? =
                        com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(
                            context
                        )
                    advertisingId = adInfo?.id
                } else {

                    advertisingId = com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(
                        context
                    ).id
                }
            } catch (e: java.lang.Exception) {
                // A failure here is swallowed, and the request then carries a null advertising id.
                advertisingId = null
            }
        }

        // The same request object is reused for the retry, so both attempts send identical data.
        val exportUserRequest = ExportUserRequest(userEmail,advertisingId,firebaseToken)
        try {
        if(ApiClient.debugInstance==null) ApiClient.debugInstance=ApiClient(true, true)
        return ApiClient.debugInstance!!.apiService
            .exportUserData(
                UserSession.instance.userData.userId!!,
                exportUserRequest
            )
    } catch (e: Exception) {
        // Retries only on status 401; exceptions from the refresh call or from the second export
        // call propagate unhandled.
        if(e.isHttpStatusCode(401)){
            // Here we have to refresh the Access-Token
            if(ApiClient.defaultInstance==null) ApiClient.defaultInstance=ApiClient(false, true)
            var refreshTokenCall:Response<RefreshTokenResult> = ApiClient.defaultInstance!!.apiService.refreshToken(
                ViewStringHelpers.applyRefreshToken(UserSession.instance, RefreshToken()))

            // On a failed refresh the original 401 exception is rethrown, not an error from the
            // refresh.
            if(!refreshTokenCall.isSuccessful || refreshTokenCall.body() == null){
                throw e// If we can't refresh the Token, throw the initial exception
            }

            // Update tokens:
            UserSession.getInstance().saveTokens(
                refreshTokenCall.body()!!.accessToken,
                refreshTokenCall.body()!!.refreshToken)

            // Repeat the original call:
            if(ApiClient.debugInstance==null) ApiClient.debugInstance=ApiClient(true, true)
            return ApiClient.debugInstance!!.apiService
                .exportUserData(
                    UserSession.instance.userData.userId!!,
                    exportUserRequest
                )

        }else {
            // This isn't an Auth error, keep forwarding the exception
            throw e

        }

    }
}
