/*
 * Saves a phone number to the signed-in user's profile on the IO dispatcher and returns whether
 * the save worked. The new values are written into the session's user data, which is then sent to
 * the server, and the user returned by the server replaces the session copy. If the call fails
 * with HTTP 401, the tokens are refreshed once and the update is retried. Any failure puts back
 * the previous country code and number and shows an error toast.
 */
package app.postpurchase.phone

import app.api.ApiClient
import app.base.BaseActivity
import app.cache.dao.UserSession
import app.util2.ItemViewUtils
import com.app.tgtg.model.remote.RefreshToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.isHttpStatusCode

class PhonePromptModel(private val activity: BaseActivity) : IPhonePromptModel {

    suspend fun updateUser(countryCode: String, phoneNumber: String): Boolean {

        return withContext(Dispatchers.IO) {
            val userData = UserSession.instance.userData

            // These are kept so that the catch below can roll the in-memory user data back if the
            // update fails.
            val previousPhoneCountryCode = userData.phoneCountryCode
            val previousPhoneNumber = userData.phoneNumber

            try {
                // The request body is the session user data itself, so the new values must be set
                // before the call.
                userData.phoneCountryCode = countryCode
                userData.phoneNumber = phoneNumber

                try {
                    // The client is created lazily and stored in the shared field, so later calls
                    // reuse it.
                    if (ApiClient.debugInstance == null) {
                        ApiClient.debugInstance = ApiClient(true, true)
                    }

                    val user = ApiClient.debugInstance!!.apiService
                        .updateUser(UserSession.instance.userData)
                    UserSession.instance.userData = user

                    true
                } catch (e: Exception) {
                    // On 401, refresh the tokens and retry the update once
                    if (e.isHttpStatusCode(401)) {
                        if (ApiClient.defaultInstance == null) {
                            ApiClient.defaultInstance = ApiClient(false, true)
                        }
                        val response =
                            ApiClient.defaultInstance!!.apiService.refreshToken(
                                RefreshToken().setToken(UserSession.instance.refreshToken!!)
                            )
                        val refreshToken = response.body()

                        // Without a successful response that has a token body, the original 401 is
                        // rethrown and reaches the rollback below.
                        if (refreshToken != null && response.isSuccessful) {
                            UserSession.instance.saveTokens(
                                refreshToken.accessToken,
                                refreshToken.refreshToken
                            )

                            if (ApiClient.debugInstance == null) {
                                ApiClient.debugInstance = ApiClient(true, true)
                            }

                            val user = ApiClient.debugInstance!!.apiService
                                .updateUser(UserSession.instance.userData)
                            UserSession.instance.userData = user

                            true
                        } else throw e
                    } else
                        throw e
                }
            } catch (e: Throwable) {
                // This catches the rethrown 401 and any other error, including errors from the
                // refresh or the retry, so nothing reaches the caller and the result is false.
                userData.phoneCountryCode = previousPhoneCountryCode
                userData.phoneNumber = previousPhoneNumber
                ItemViewUtils.showErrorToast(activity, e)
                false
            }
        }
    }
}
