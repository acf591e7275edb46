/*
 * Runs profile edits against the remote API. getCountryList takes sorted countries from app
 * settings, which come from the cache when it is non-empty and from the network otherwise.
 * updateProfile sends the session's user data, then fetches user settings and stores them in the
 * session. Each network call follows one pattern: create the shared client if needed, try the
 * request, and on HTTP 401 refresh the tokens, save them and repeat the request once. Any other
 * failure is rethrown.
 */
package account.profile.edit

import app.api.ApiClient
import app.base.BaseActivity
import app.cache.dao.AppSettingsManager
import app.cache.dao.UserSession
import app.ui.helpers.ViewStringHelpers
import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import retrofit2.Response
import app.util.isHttpStatusCode

class EditDataModel(activity: BaseActivity) : EditDataSource {

    override suspend fun getCountryList(): ArrayList<Country>? {
        val appSettings = getAppSettings()
        // The result can be null; the country presenter shows an empty list in that case.
        return appSettings.sortedCountries
    }

    override suspend fun updateProfile(): UserData {
        val userData = UserSession.instance.userData

        // The user update must succeed before settings are fetched. If it throws, settings are not
        // refreshed and the exception reaches the caller.
        val options: UserData = updateUserData(userData)

        updateUserSettings()

        return options
    }

    suspend fun getAppSettings(): AppSettings {
        // A non-empty cached settings object skips the network. Settings fetched below are
        // returned but not written back to the cache here.
        if (!AppSettingsManager.instance.settings.isEmpty()) {
            return AppSettingsManager.instance.settings
        } else {
            try {
                // The shared default client is created on first use and reused by later calls.
                if (ApiClient.defaultInstance == null)
                    ApiClient.defaultInstance =
                        ApiClient(false, true)
                return ApiClient.defaultInstance!!.apiService.getAppSettings()
            } catch (ex: Exception) {
                // On 401 refresh the tokens once and retry
                if (ex.isHttpStatusCode(401)) {
                    if (ApiClient.defaultInstance == null)
                        ApiClient.defaultInstance =
                            ApiClient(false, true)

                    var token: RefreshToken = RefreshToken()
                    // A new RefreshToken is filled from the session by the helper before it is
                    // sent.
                    token = ViewStringHelpers.applyRefreshToken(UserSession.instance, token)
                    val response: Response<RefreshTokenResult> =
                        ApiClient.defaultInstance!!.apiService.refreshToken(token)
                    val result: RefreshTokenResult? = response.body()
                    // The refresh needs both a body and a successful status. Otherwise the
                    // original 401 exception is rethrown, not the refresh failure.
                    if (result != null && response.isSuccessful) {
                        // Tokens are saved before the retry. A second 401 from the retry is not
                        // caught, so each call refreshes at most once.
                        UserSession.instance.saveTokens(result.accessToken, result.refreshToken)
                        if (ApiClient.defaultInstance == null)
                            ApiClient.defaultInstance =
                                ApiClient(false, true)
                        return ApiClient.defaultInstance!!.apiService.getAppSettings()
                    } else throw ex
                } else throw ex
            }
        }
    }


    suspend fun updateUserData(mUserData: UserData): UserData {
        try {
            // The request itself uses the debug client, while the token refresh below uses the
            // default client. Each client is created only if it is still null.
            if (ApiClient.debugInstance == null)
                ApiClient.debugInstance = ApiClient(true, true, null)
            return ApiClient.debugInstance!!.apiService.updateUser(mUserData)
        } catch (ex: Exception) {
            // On 401 refresh the tokens once and retry
            if (ex.isHttpStatusCode(401)) {
                if (ApiClient.defaultInstance == null)
                    ApiClient.defaultInstance =
                        ApiClient(false, true)

                var token: RefreshToken = RefreshToken()
                token = ViewStringHelpers.applyRefreshToken(UserSession.instance, token)
                val response: Response<RefreshTokenResult> =
                    ApiClient.defaultInstance!!.apiService.refreshToken(token)
                val result: RefreshTokenResult? = response.body()
                if (result != null && response.isSuccessful) {
                    UserSession.instance.saveTokens(result.accessToken, result.refreshToken)
                    if (ApiClient.debugInstance == null)
                        ApiClient.debugInstance = ApiClient(true, true, null)
                    return ApiClient.debugInstance!!.apiService.updateUser(mUserData)
                } else throw ex
            } else throw ex
        }
    }


    suspend fun updateUserSettings(): UserSettings {
        // The try expression gives the settings from either the first attempt or the retry after
        // the refresh.
        val options: UserSettings = try {
            if (ApiClient.debugInstance == null)
                ApiClient.debugInstance = ApiClient(true, true, null)
            ApiClient.debugInstance!!.apiService.getUserSettingsRaw()
        } catch (ex: Exception) {
            // On 401 refresh the tokens once and retry
            if (ex.isHttpStatusCode(401)) {
                if (ApiClient.defaultInstance == null)
                    ApiClient.defaultInstance = ApiClient(false, true, null)

                var token: RefreshToken = RefreshToken()
                token = ViewStringHelpers.applyRefreshToken(UserSession.instance, token)
                val response: Response<RefreshTokenResult> =
                    ApiClient.defaultInstance!!.apiService.refreshToken(token)
                val result: RefreshTokenResult? = response.body()
                if (result != null && response.isSuccessful) {
                    UserSession.instance.saveTokens(result.accessToken, result.refreshToken)
                    if (ApiClient.debugInstance == null)
                        ApiClient.debugInstance = ApiClient(true, true, null)
                    ApiClient.debugInstance!!.apiService.getUserSettingsRaw()
                } else throw ex
            } else throw ex
        }
        // Only a successful fetch reaches this line, so the session's settings are replaced only
        // by fetched data.
        UserSession.instance.userSettings = options
        return options
    }
}
