package app.cache.dao

import android.content.Context
import app.analytics.EventTrackingManager
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserDataOld
import com.app.tgtg.model.remote.UserSettings
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Singleton to manage the current user session
 * This helps manage both in-memory and persisted user data
 */
class UserSession {
    companion object {
        /**
         * One shared instance; its fields cache values stored in AppSettings2.
         */
        @JvmField
        val instance = UserSession()

        /** The same shared instance, for callers that ask for it as a function. */
        @JvmStatic
        fun getInstance() = instance

        /** When the discover content was last refreshed; 0 asks for a refresh. */
        @JvmField
        var lastRefreshTime: Long = 0L
    }

    private var currentUserData: UserData? = null
    private var currentUserSettings: UserSettings? = null

    private var currentAccessToken: String? = null
    private var currentRefreshToken: String? = null
    private var currentUserId: String? = null
    var panicAcknowledged = false
    var context: Context? = null

    /** Returns the current UserData – falls back to an empty one */
    var userData: UserData
        get() {
        if (currentUserData == null) {
            // With a null context or unparsable JSON, empty UserData is cached and storage is not
            // reread until setUserData.
            currentUserData = context?.let { ctx ->
                AppSettings2.settings.getString("currentUser", null)
                    ?.let { json ->
                        try {
                            val d = UserData.fromJson(json)
                            // A successful load also sets currentUserId and registers the user with
                            // Crashlytics and event tracking.
                            currentUserId = d.userId
                            FirebaseCrashlytics.getInstance().setUserId("${d.userId}")
                            EventTrackingManager.instance.setUser( d)
                            d
                        } catch (_: Exception) {
                            null
                        }
                    }
            } ?: UserData.emptyUserData
        }
        // Never null here because of the fallback above.
        return currentUserData!!
    }
        set(data) {
            storeUserData(data)
        }

    val userId: String?
        get() {
        if(currentUserId == null) {
            // Prefers the stored "currentUserId", then the id parsed from "currentUser".
            return if(AppSettings2.settings.getString("currentUserId", null) != null) {
                currentUserId = AppSettings2.settings.getString("currentUserId", null)
                currentUserId
            } else if(AppSettings2.settings.getString("currentUser", null) != null) {
                currentUserId = userData.userId
                currentUserId
            } else null
        }
        return currentUserId
    }

    /** Returns the current UserSettings – falls back to a default one */
    var userSettings: UserSettings
        get() {
        if (currentUserSettings == null) {
            // With a null context or bad JSON, default settings stay cached until setUserSettings.
            currentUserSettings = context?.let { ctx ->
                AppSettings2.settings.getString("userSettingsJson", null)
                    ?.let { json ->
                        try {
                            UserSettings.fromJson(json)
                        } catch (_: Exception) {
                            null
                        }
                    }
            } ?: UserSettings()
        }
        return currentUserSettings!!
    }
        set(settings) {
            storeUserSettings(settings)
        }

    /** True if a user ID is stored */
    val isLoggedIn: Boolean
        get() = userId != null

    private fun storeUserData(data: UserData?): UserData? {
        currentUserData = data
        currentUserId = data?.userId

        // Passing null clears memory only; the stored "currentUserId" remains, so getUserId
        // reloads it.
        if (context != null && data != null) {
            AppSettings2.settings.edit().putString("currentUserId", data.userId).apply()
            val json = try { data.toJson() } catch (_: Exception) { null }
            json?.let { AppSettings2.settings.edit().putString("currentUser", it).apply() }
        }
        // Listeners run synchronously on the calling thread, even for null or unchanged data.
        listeners.forEach { it.onUserChanged() }
        return currentUserData
    }

    private fun storeUserSettings(settings: UserSettings?) {
        currentUserSettings = settings
        context?.let { ctx ->
            val json = try { settings?.toJson() } catch (_: Exception) { null }
            json?.let { AppSettings2.settings.edit().putString("userSettingsJson", it).apply() }
        }
    }

    // Notified whenever the user data is replaced
    interface UserSessionListener { fun onUserChanged() }

    fun shouldShowPanic(): Boolean {
        // panicAcknowledged lives in memory only, so the panic shows again in a new process.
        return userSettings.panicMessage?.let { it.isNotEmpty() && !panicAcknowledged } ?: false
    }

    fun needsEmailVerification(): Boolean {
        val settings = userSettings
        // Email verification is suppressed while a panic message is pending.
        return !settings.isUserEmailVerified && !shouldShowPanic()
    }

    fun saveTokens(accessToken: String?, refreshToken: String?) {
        currentAccessToken = accessToken
        currentRefreshToken = refreshToken

        // Written regardless of context, unlike user data and settings.
        AppSettings2.settings.edit().putString("accessToken", currentAccessToken).apply()
        AppSettings2.settings.edit().putString("refreshToken", currentRefreshToken).apply()
    }

    val accessToken: String?
        get() {
        if (currentAccessToken == null){
            // Storage is read only while the in-memory token is null.
            if(AppSettings2.settings.getString("accessToken", null) != null){
                currentAccessToken = AppSettings2.settings.getString("accessToken", null)
            }
        }
        return currentAccessToken
    }

    val refreshToken: String?
        get() {
        if(currentRefreshToken == null){
            if(AppSettings2.settings.getString("refreshToken", null) != null){
                currentRefreshToken = AppSettings2.settings.getString("refreshToken", null)
            }
        }
        return currentRefreshToken
    }
    /**
     * Forgets the in-memory copies of the user, settings and tokens, so the next reads come from
     * storage (or the empty defaults when storage has none).
     */
    fun updateSession() {
        currentUserData = null
        currentUserSettings = null
        currentAccessToken = null
        currentRefreshToken = null
        currentUserId = null
    }

    val listeners = mutableListOf<UserSessionListener>()
}
