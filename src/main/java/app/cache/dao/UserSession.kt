package app.cache.dao

import android.content.Context
import app.analytics.EventTrackingManager
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Singleton to manage the current user session
 * This helps manage both in-memory and persisted user data
 */
class UserSession {
    companion object {
        /**
         * One shared instance; its fields cache values stored in AppSettingsPrefs.
         */
        val instance = UserSession()
    }

    private var userData: UserData? = null
    private var userSettings: UserSettings? = null

    private var accessToken: String? = null
    private var refreshToken: String? = null
    private var userId: String? = null
    var panicAcknowledged = false
    var context: Context? = null

    /** Returns the current UserData – falls back to an empty one */
    fun getUserData(): UserData {
        if (userData == null) {
            // With a null context or unparsable JSON, empty UserData is cached and storage is not
            // reread until setUserData.
            userData = context?.let { ctx ->
                AppSettingsPrefs.settings.getString("currentUser", null)
                    ?.let { json ->
                        try {
                            val d = UserData.fromJson(json)
                            // A successful load also sets userId and registers the user with
                            // Crashlytics and event tracking.
                            userId = d.userId
                            FirebaseCrashlytics.getInstance().setUserId("${d.userId}")
                            EventTrackingManager.instance.setUser( d)
                            d
                        } catch (_: Exception) {
                            null
                        }
                    }
            } ?: UserData.getEmptyUserData()
        }
        // Never null here because of the fallback above.
        return userData!!
    }

    fun getUserId(): String? {
        if(userId == null) {
            // Prefers the stored "currentUserId", then the id parsed from "currentUser".
            return if(AppSettingsPrefs.settings.getString("currentUserId", null) != null) {
                userId = AppSettingsPrefs.settings.getString("currentUserId", null)
                userId
            } else if(AppSettingsPrefs.settings.getString("currentUser", null) != null) {
                userId = getUserData().userId
                userId
            } else null
        }
        return userId
    }

    /** Returns the current UserSettings – falls back to a default one */
    fun getUserSettings(): UserSettings {
        if (userSettings == null) {
            // With a null context or bad JSON, default settings stay cached until setUserSettings.
            userSettings = context?.let { ctx ->
                AppSettingsPrefs.settings.getString("userSettingsJson", null)
                    ?.let { json ->
                        try {
                            UserSettings.fromJson(json)
                        } catch (_: Exception) {
                            null
                        }
                    }
            } ?: UserSettings()
        }
        return userSettings!!
    }

    /** True if a user ID is stored */
    fun isLoggedIn(): Boolean = getUserId() != null

    fun setUserData(data: UserData?): UserData? {
        userData = data
        userId = data?.userId

        // Passing null clears memory only; the stored "currentUserId" remains, so getUserId
        // reloads it.
        if (context != null && data != null) {
            AppSettingsPrefs.settings.edit().putString("currentUserId", data.userId).apply()
            val json = try { data.toJson() } catch (_: Exception) { null }
            json?.let { AppSettingsPrefs.settings.edit().putString("currentUser", it).apply() }
        }
        // Listeners run synchronously on the calling thread, even for null or unchanged data.
        listeners.forEach { it.onUserChanged() }
        return userData
    }

    fun setUserSettings(settings: UserSettings?) {
        userSettings = settings
        context?.let { ctx ->
            val json = try { settings?.toJson() } catch (_: Exception) { null }
            json?.let { AppSettingsPrefs.settings.edit().putString("userSettingsJson", it).apply() }
        }
    }

    // Notified whenever the user data is replaced
    interface UserSessionListener { fun onUserChanged() }

    fun shouldShowPanic(): Boolean {
        // panicAcknowledged lives in memory only, so the panic shows again in a new process.
        return getUserSettings().panicMessage?.let { it.isNotEmpty() && !panicAcknowledged } ?: false
    }

    fun needsEmailVerification(): Boolean {
        val settings = getUserSettings()
        // Email verification is suppressed while a panic message is pending.
        return !settings.isUserEmailVerified && !shouldShowPanic()
    }

    fun saveTokens(access: String?, refresh: String?) {
        accessToken = access
        refreshToken = refresh

        // Written regardless of context, unlike user data and settings.
        AppSettingsPrefs.settings.edit().putString("accessToken", accessToken).apply()
        AppSettingsPrefs.settings.edit().putString("refreshToken", refreshToken).apply()
    }

    fun getAccessToken(): String? {
        if (accessToken == null){
            // Storage is read only while the in-memory token is null.
            if(AppSettingsPrefs.settings.getString("accessToken", null) != null){
                accessToken = AppSettingsPrefs.settings.getString("accessToken", null)
            }
        }
        return accessToken
    }

    fun getRefreshToken(): String? {
        if(refreshToken == null){
            if(AppSettingsPrefs.settings.getString("refreshToken", null) != null){
                refreshToken = AppSettingsPrefs.settings.getString("refreshToken", null)
            }
        }
        return refreshToken
    }
    val listeners = mutableListOf<UserSessionListener>()
}
