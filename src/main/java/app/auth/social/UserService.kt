/*
 * Manages the signed-in user: it stores a login response into the shared UserSession and
 * AppSettingsManager singletons, starts third-party login and sign-up coroutines, signs out of
 * Facebook and Google, and wipes local user state. login calls saveLoginResponse before trackUser
 * because trackUser reads the user data that was just stored. getUserSettings and refreshUserData
 * share one pattern: on a 401 they refresh the tokens once through ApiClient.defaultInstance, then
 * retry a single time. The static ApiClient instances are created lazily on first use and then
 * reused by every method.
 */
package app.auth.social

import android.content.Context
import android.util.Log
import app.access.LoginType
import app.analytics.EventTrackingManager
import androidx.room.CoroutinesRoom
import app.analytics.HeartbeatManager
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.cache.dao.BioDataDao
import app.cache.dao.BioDataDeleteCallable
import app.cache.dao.AppSettingsManager
import app.cache.dao.UserSession
import app.util.isHttpStatusCode
import com.app.tgtg.R
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.user.requests.LoginByThirdPartyRequest
import com.app.tgtg.model.remote.user.requests.SignUpByThirdPartyRequest
import com.app.tgtg.model.remote.user.response.LoginResponse
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.security.KeyStore
import java.security.KeyStoreException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as its own coroutine scope, so every launch made here runs on the main dispatcher as a
 * child of coroutineJob.
 */
class UserService : CoroutineScope {

    var coroutineJob: Job = Job()
    val settingsStore: AppSettings2 = AppSettings2

    /**
     * The getter reads coroutineJob on each access, so assigning a new Job affects only coroutines
     * launched afterwards.
     */
    override val coroutineContext: CoroutineContext get() = coroutineJob + Dispatchers.Main


    /**
     * Returns true on success and false only for a ServiceException whose statusCode is 401.
     * Exceptions from saveLoginResponse keep statusCode -1 and are rethrown unchanged, because the
     * ServiceException catch comes before the Throwable catch.
     */
    fun login(loginResponse: LoginResponse): Boolean {
        return try {
            saveLoginResponse(loginResponse)
            trackUser()
            true
        } catch (e: ServiceException) {
            when (e.statusCode) {
                401 -> false
                else -> throw e
            }
        } catch (e: Throwable) {
            throw when {
                // HTTP 500 and 400 both map to the same "servers are busy" message, and every
                // other failure maps to the connection message.
                e.isHttpStatusCode(500) -> ServiceException(R.string.generic_error_servers_are_busy)
                e.isHttpStatusCode(400) -> ServiceException(R.string.generic_error_servers_are_busy)
                else -> ServiceException(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later)
            }
        }
    }

    /**
     * Logs in with a Facebook or Google token in this service's scope; the outcome goes to
     * callback.
     */
    fun loginByThirdParty(callback: UserCallback, request: LoginByThirdPartyRequest) {
        launch { loginByThirdPartyCoroutine(request, callback) }
    }

    /**
     * Signs up with a Facebook or Google token in this service's scope; the outcome goes to
     * callback.
     */
    fun signUpByThirdParty(callback: SettingsCallback, request: SignUpByThirdPartyRequest) {
        launch { signUpByThirdPartyCoroutine(request, callback) }
    }

     /**
      * Facebook logout runs every time, while Google sign-out is requested only when a last
      * signed-in account exists.
      */
     fun signOut(context: Context, requestBean: String? = null){
        LoginManager.getInstance().logOut()

        val account = GoogleSignIn.getLastSignedInAccount(context)
        // If the user is already signed in then they might have a current account
        if (account != null) {
            // Sign out of the Google account
            GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        }
    }


     /**
      * Clears the session tokens, the opt-in timestamp, key store entries, database rows,
      * Crashlytics identity and all stored settings, in that order.
      */
     fun clearUser(context: Context) {
        UserSession.instance.apply {
            updateSession()
            saveTokens(null, null)
        }

        val db = LocalDatabase.getInstance(context)
        settingsStore.setTimestampOptIn(0L)


        // An AndroidKeyStore instance must be loaded, here with null, before entries can be
        // deleted.
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        for (key in AppSettings2.getKeyAliases()) {
            Log.d("UserService", "clearUser: KeyStore: $key ")
            // A KeyStoreException on one alias is swallowed, so the remaining aliases are still
            // deleted.
            try {
                keyStore.deleteEntry(key)
            } catch (ignored: KeyStoreException) {
            }
        }
        // The database cleanup runs in GlobalScope rather than this service's scope, so cancelling
        // coroutineJob does not stop it, and clearUser returns before it finishes. Every failure
        // inside it is ignored.
        GlobalScope.launch {
            try {
                db.biodataDao().clearOrders()
                AppSettings2.getKeyAliases().forEach {
                    val bioDataDao = db.orderDao() as BioDataDao
                    // Room's CoroutinesRoom.execute with true runs the delete callable inside a
                    // database transaction.
                    CoroutinesRoom.execute(bioDataDao.__db, true, BioDataDeleteCallable(bioDataDao, it))
                }
            } catch (ignored: Throwable) {
            }

        }

        FirebaseCrashlytics.getInstance().setUserId("")
        Log.d("UserService", "Before clearCache -> ${AppSettings2.getKeyAliases()}")
        // Removes every key in the settings preferences; apply writes the change to disk
        // asynchronously.
        settingsStore.settings.edit().clear().apply()
        // Dropped again: reading the user id above reloaded the stored user into the session.
        UserSession.instance.updateSession()
        Log.d("UserService", "After clearCache -> ${AppSettings2.getKeyAliases()}")

    }



     /**
      * Fetches user settings and stores them in UserSession. Any failure, including a null refresh
      * token or a failed retry, is only printed, and the previous settings stay in place.
      */
     suspend fun getUserSettings() {
        try {
            val userSettings = try {
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true)
                }
                ApiClient.debugInstance!!.apiService.getUserSettings()
            } catch (t: Exception) {
                // On 401, refresh the tokens once and retry
                when {
                    // Only a 401 leads to the token refresh; any other error is rethrown to the
                    // outer catch.
                    !t.isHttpStatusCode(401) -> throw t
                    else -> {
                        if (ApiClient.defaultInstance == null) {
                            ApiClient.defaultInstance = ApiClient(false, true)
                        }

                        val refreshTokenResponse = ApiClient.defaultInstance!!.apiService.refreshToken(
                            RefreshToken().setToken(UserSession.instance.refreshToken!!)
                        )

                        val body = refreshTokenResponse.body()

                        // The refresh counts only when it succeeds with a body. Otherwise the
                        // original 401 is rethrown.
                        if (body != null && refreshTokenResponse.isSuccessful) {
                            UserSession.instance.saveTokens(body.accessToken, body.refreshToken)

                            if (ApiClient.debugInstance == null)
                                ApiClient.debugInstance = ApiClient(true, true)
                            // A second 401 here is not retried again and reaches the outer catch.
                            ApiClient.debugInstance!!.apiService.getUserSettings()
                        } else {
                            throw t
                        }
                    }

                }

            }
            Log.d("UserService", "Getting usersettings: ${userSettings.hasAnyVouchers}")

            UserSession.instance.userSettings = userSettings
        }catch (ignored: Throwable){ ignored.printStackTrace()}

    }

    /**
     * The tokens are saved before any check, so if user, userSettings or appSettings is null, the
     * new tokens stay stored while a ServiceException with statusCode -1 is thrown. For example, a
     * response without userSettings leaves the tokens and userData saved and the app settings
     * unchanged.
     */
    @Throws(ServiceException::class)
    fun saveLoginResponse(loginResponse: LoginResponse) {

        // Save tokens
        UserSession.instance.saveTokens(
            loginResponse.accessToken,
            loginResponse.refreshToken
        )

        loginResponse.userCount?.toInt()


        // Save user profile
        UserSession.instance.userData =
            loginResponse.startupData.user ?: throw ServiceException(R.string.generic_error_servers_are_busy)

        // Save user settings
        UserSession.instance.userSettings =
            loginResponse.startupData.userSettings ?: throw ServiceException(R.string.generic_error_servers_are_busy)

        // Save app settings
        AppSettingsManager.instance.appSettings =
            loginResponse.startupData.appSettings ?: throw ServiceException(R.string.generic_error_servers_are_busy)

    }

    /**
     * Requires UserSession.userData to be set already; it feeds that user's id to Crashlytics and
     * the analytics managers, then sends a heartbeat.
     */
    fun trackUser() {
        val userData = UserSession.instance.userData
        FirebaseCrashlytics.getInstance().setUserId(userData.userId.toString())
        EventTrackingManager.setUser(userData)
        HeartbeatManager.beat()
    }

    /**
     * Any failure keeps the previous app settings.
     */
    suspend fun refreshAppSettings(){
        try{
            if (ApiClient.defaultInstance == null) {
                ApiClient.defaultInstance = ApiClient(false, true)
            }
            AppSettingsManager.instance.appSettings = ApiClient.defaultInstance!!.apiService.getAppSettings()
        }catch (ignored: Throwable){}
    }

    /**
     * Same as refreshUserData, but every error, including a failed token refresh, is swallowed and
     * nothing is returned.
     */
    suspend fun refreshUserDataQuietly() {
        try {
            UserSession.instance.userData
            refreshUserData()
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Unlike getUserSettings, errors propagate to the caller; on success the user is stored in
     * UserSession and returned.
     */
    suspend fun refreshUserData() : UserData {
        val userData = try {
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true)
            }
            ApiClient.debugInstance!!.apiService.getUser()
        } catch (t: Exception) {
            // On 401, refresh the tokens once and retry
            when {
                !t.isHttpStatusCode(401) -> throw t
                else -> {
                    if (ApiClient.defaultInstance == null) {
                        ApiClient.defaultInstance = ApiClient(false, true)
                    }

                    val refreshTokenResponse = ApiClient.defaultInstance!!.apiService.refreshToken(
                        RefreshToken().setToken(UserSession.instance.refreshToken!!)
                    )

                    val body = refreshTokenResponse.body()

                    // Tokens are replaced only by a successful refresh that has a body; otherwise
                    // the original exception is rethrown.
                    if (body != null && refreshTokenResponse.isSuccessful) {
                        UserSession.instance.saveTokens(body.accessToken, body.refreshToken)

                        if (ApiClient.debugInstance == null) ApiClient.debugInstance = ApiClient(true, true)
                        ApiClient.debugInstance!!.apiService.getUser()
                    } else {
                        throw t
                    }
                }

            }
        }
        UserSession.instance.userData = userData
        return userData
    }


    /**
     * Inner class, so each instance is bound to a UserService. Nothing in this class sets
     * statusCode, so instances created here keep -1, which login rethrows rather than mapping to
     * false.
     */
    inner class ServiceException(var messageResId: Int?) : Throwable() {
        var statusCode = -1
    }

    /**
     * Callback type passed to loginByThirdParty.
     */
    interface UserCallback {
        fun onResponse(result: LoginType)
        fun onMessage(message: String?)
        fun onError(code: Int?)
        fun onStatusChanged(status: Int?)
    }

    /**
     * Callback type passed to signUpByThirdParty.
     */
    interface SettingsCallback{
        fun onStart(errorResId: Int?)
        fun onData(settings: LoginType)
        fun onFinish(errorResId: Int?)
    }
}
