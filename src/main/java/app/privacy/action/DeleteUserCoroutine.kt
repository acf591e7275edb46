/*
 * Asks the backend to delete the signed-in user's account, sending the device's advertising id and
 * push token with the request. It first gets the token on the IO dispatcher. It then reads the
 * advertising id from either the Google or the Huawei client, as a stored setting selects. Then it
 * calls deleteUser on a shared ApiClient that is created on first use. If that call fails with
 * status 401, it refreshes the access token once, saves the new token pair in UserSession and
 * repeats the call; any other failure is rethrown.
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
import com.app.tgtg.model.remote.privacy.DeleteUserRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import app.ui.helpers.ViewStringHelpers

/**
 * Needs a signed-in session: userId is force-unwrapped, so a null id throws before any request is
 * sent.
 */
suspend fun deleteUserCoroutine (context:Context): Response<Unit>
{
    val firebaseToken = withContext(Dispatchers.IO) {
        FirebaseTokenCoroutine.getFirebaseToken()
    }
    var advertisingId: String? = null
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
            // Any exception while reading the id leaves advertisingId null, so the request is
            // still sent without it.
            advertisingId = null
        }
    }

    val deleteUserRequest = DeleteUserRequest(advertisingId,firebaseToken)
    try {
        // The shared client is created only when it is still null, and later calls reuse it.
        if(ApiClient.debugInstance==null) ApiClient.debugInstance=ApiClient(true, true)
        return ApiClient.debugInstance!!.apiService
            .deleteUser(
                UserSession.instance.userData.userId!!,
                deleteUserRequest
            )

    } catch (e: Exception) {

        // There is only one retry: exceptions thrown by the refresh call or by the repeated
        // deleteUser call are not caught here and reach the caller.
        if(e.isHttpStatusCode(401)){
           // Here we have to refresh the Access-Token
            if(ApiClient.defaultInstance==null) ApiClient.defaultInstance=ApiClient(false, true)
            var refreshTokenCall:Response<RefreshTokenResult> = ApiClient.defaultInstance!!.apiService.refreshToken(
                ViewStringHelpers.applyRefreshToken(UserSession.instance, RefreshToken()))

            // A successful refresh response with an empty body counts as a failure, because both
            // tokens are read from that body.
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
                .deleteUser(
                    UserSession.instance.userData.userId!!,
                    deleteUserRequest
                )

        }else {
            // This isn't an Auth error, keep forwarding the exception
            throw e

        }
    }
}
