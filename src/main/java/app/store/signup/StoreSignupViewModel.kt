/*
 * Holds the state of a store sign-up screen and runs its self-onboarding network flow. On creation
 * it fills the email, phone and phone-country-code LiveData from the shared UserSession; the UI
 * then sets country and phoneNumberToSubmit before calling createStore. Both suspend methods call
 * the API through a lazily created ApiClient.debugInstance. On an HTTP 401 they refresh tokens
 * through ApiClient.defaultInstance, save them in UserSession and repeat the request. Results are
 * written back into UserSession, and failures are posted to errorEvent wrapped in SingleEvent.
 */
package app.store.signup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ApiClient
import app.cache.dao.UserSession
import app.error.ApiException
import app.event.SingleEvent
import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import com.app.tgtg.model.remote.user.requests.SelfOnboardRequest
import app.util.isHttpStatusCode

class StoreSignupViewModel : ViewModel() {

    val progressEvent: MutableLiveData<SingleEvent<Int>> = MutableLiveData()
    val errorEvent: MutableLiveData<SingleEvent<Throwable>> = MutableLiveData()
    /**
     * Only updateUserData posts here, and only the value false, when it fails.
     */
    val successEvent: MutableLiveData<SingleEvent<Boolean>> = MutableLiveData()

    val lazyLiveData: Lazy<MutableLiveData<Any>> = lazy { MutableLiveData() }

    var emailData: MutableLiveData<String> = MutableLiveData()
    var phoneNumberData: MutableLiveData<String> = MutableLiveData()
    var phoneCountryCodeData: MutableLiveData<String> = MutableLiveData()
    var loadingEvent: MutableLiveData<SingleEvent<Boolean>> = MutableLiveData()

    /**
     * createStore returns false without any request while this, its iso, or phoneNumberToSubmit is
     * null.
     */
    var country: Country? = null

    var phoneNumberToSubmit: String? = null

    init {
        val userSession = UserSession.instance
        // postValue hands the values to the main thread asynchronously, so observers receive them
        // but .value may still be null right after construction; a missing email or phone becomes
        // an empty string.
        emailData.postValue(userSession.userData.email ?: "")
        phoneNumberData.postValue(userSession.userData.phoneNumber ?: "")
        // Falls back to the suggested country code when the user has none set.
        phoneCountryCodeData.postValue(
            userSession.userData.phoneCountryCode
                ?.takeIf { it.isNotBlank() }
                ?: userSession.userSettings.phoneCountryCodeSuggestion
        )
    }

    /**
     * Self-onboards the user with the selected country and phone number, then reloads
     * the user data and user settings into the session.
     *
     * Each request is retried once after refreshing the access token when it fails with 401.
     *
     * Returns `true` if the refreshed settings carry a non-blank store URL, `false` otherwise;
     * on failure the error is posted to [errorEvent].
     */
    suspend fun createStore(): Boolean {
        // Each missing input ends the call with false before any network work, and nothing is
        // posted to errorEvent in that case.
        val countryLocal = country ?: return false
        val countryCode = countryLocal.iso ?: return false
        val phone = phoneNumberToSubmit ?: return false
        // The outer catch takes any Throwable from the three steps, including a 401 rethrown after
        // a failed refresh, and turns it into an errorEvent plus a false result.
        return try {
            try {
                // debugInstance is built on first use with (true, true, null) and reused
                // afterwards; every request below repeats this check.
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true, null)
                }
                ApiClient.debugInstance!!.apiService.selfOnboard(SelfOnboardRequest(countryCode, phone))
            } catch (e: Exception) {
                // Only a 401 leads to a token refresh; any other error goes on to the outer catch
                // unchanged.
                if (!e.isHttpStatusCode(401)) throw e
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true, null)
                }
                // The refresh goes through a separate defaultInstance built with (false, true,
                // null), using the refresh token stored in the session.
                val refreshTokenRequest = RefreshToken().setToken(UserSession.instance.refreshToken!!)
                val response = ApiClient.defaultInstance!!.apiService.refreshToken(refreshTokenRequest)
                val tokens = response.body()
                // When the refresh response is unsuccessful or has no body, the original 401 is
                // rethrown, so errorEvent reports the failed call rather than the refresh.
                if (tokens == null || !response.isSuccessful) throw e
                // Both new tokens are saved before the retry, and the retry itself is not wrapped
                // again, so a second 401 goes straight to the outer catch.
                UserSession.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true, null)
                }
                ApiClient.debugInstance!!.apiService.selfOnboard(SelfOnboardRequest(countryCode, phone))
            }

            val userSession = UserSession.instance
            val refreshedUser: UserData = try {
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true, null)
                }
                ApiClient.debugInstance!!.apiService.getUser()
            } catch (e: Exception) {
                if (!e.isHttpStatusCode(401)) throw e
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true, null)
                }
                val refreshTokenRequest = RefreshToken().setToken(UserSession.instance.refreshToken!!)
                val response = ApiClient.defaultInstance!!.apiService.refreshToken(refreshTokenRequest)
                val tokens = response.body()
                if (tokens == null || !response.isSuccessful) throw e
                UserSession.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true, null)
                }
                ApiClient.debugInstance!!.apiService.getUser()
            }
            // The user is stored before settings are fetched, so if the settings request then
            // fails, the session keeps the new user data alongside the old settings.
            userSession.userData = refreshedUser

            val refreshedSettings: UserSettings = try {
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true, null)
                }
                ApiClient.debugInstance!!.apiService.getUserSettingsRaw()
            } catch (e: Exception) {
                if (!e.isHttpStatusCode(401)) throw e
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true, null)
                }
                val refreshTokenRequest = RefreshToken().setToken(UserSession.instance.refreshToken!!)
                val response = ApiClient.defaultInstance!!.apiService.refreshToken(refreshTokenRequest)
                val tokens = response.body()
                if (tokens == null || !response.isSuccessful) throw e
                UserSession.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true, null)
                }
                ApiClient.debugInstance!!.apiService.getUserSettingsRaw()
            }
            UserSession.instance.userSettings = refreshedSettings
            // For example, a myStoreUrl that is null, empty or only spaces gives false even though
            // onboarding succeeded; any other text gives true.
            !refreshedSettings.myStoreUrl.isNullOrBlank()
        } catch (t: Throwable) {
            // Unlike postValue in init, assigning value delivers synchronously and must happen on
            // the main thread.
            errorEvent.value = SingleEvent(t)
            false
        }
    }

    /**
     * Sends [userData] to the server and stores the returned copy in the session,
     * retrying once after a token refresh on 401.
     * Returns the returned [UserData] on success or `null` on failure (with the
     * mapped error posted to [errorEvent]).
     */
    suspend fun updateUserData(userData: UserData): UserData? {
        // Same one-time refresh-and-retry pattern as in createStore, applied to a single
        // updateUser call.
        return try {
            val refreshedUser: UserData = try {
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true, null)
                }
                ApiClient.debugInstance!!.apiService.updateUser(userData)
            } catch (e: Exception) {
                if (!e.isHttpStatusCode(401)) throw e
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true, null)
                }
                val refreshTokenRequest = RefreshToken().setToken(UserSession.instance.refreshToken!!)
                val response = ApiClient.defaultInstance!!.apiService.refreshToken(refreshTokenRequest)
                val tokens = response.body()
                if (tokens == null || !response.isSuccessful) throw e
                UserSession.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true, null)
                }
                ApiClient.debugInstance!!.apiService.updateUser(userData)
            }
            // The server's returned copy, not the argument, replaces the session user data.
            UserSession.instance.userData = refreshedUser
            refreshedUser
        } catch (t: Throwable) {
            // fromThrowable may return null, in which case the raw throwable is posted;
            // createStore always posts the raw throwable.
            val mapped = ApiException.fromThrowable(t) ?: t
            // successEvent is set before errorEvent, so an observer of both sees the failure flag
            // first.
            successEvent.value = SingleEvent(false)
            errorEvent.value = SingleEvent(mapped)
            null
        }
    }
}
