/*
 * Keeps the app settings in memory, loading them once from a stored JSON string and writing each
 * new value back on a background coroutine. Assigning appSettings also works out the open-message
 * flags and feeds their result into showMessageOrBlock, whose delegate calls
 * onMessageOrBlockChanged. appContext must be set before first use, or defaults are cached.
 */
package app.cache.dao

import android.content.Context
import com.app.tgtg.R
import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.Country
import java.util.Locale
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppSettingsManager {
    var appContext: Context? = null


    val appLanguage: String
        get() {
        // Uses the app_language resource when a context is set; otherwise it uses the default
        // locale, e.g. language en and country US give en-US.
        return if (appContext != null)
            appContext!!.resources.getString(R.string.app_language)
        else
            "${Locale.getDefault().language}-${Locale.getDefault().country}"
    }

    val settings: AppSettings
        get() {
        // Loads only on first access; once cached, the stored copy is not read again, and
        // unparseable JSON yields defaults.
        if (cachedSettings == null) {
            var alreadySaved: AppSettings? = null
            if (appContext != null) {
                val appSettingsJson = AppSettings2.settings.getString("appSettings", null)

                alreadySaved = if (appSettingsJson != null) {
                    try {
                        AppSettings.fromJson(appSettingsJson)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
            }

            cachedSettings = if (alreadySaved != null) alreadySaved else AppSettings()
        }
        return cachedSettings!!
    }

    val sortedCountries: ArrayList<Country>
        get() {
        // Never triggers loading, so it returns an empty list until the cache is filled.
        return if (appContext != null && cachedSettings != null) {
            cachedSettings!!.sortedCountries
        } else {
            ArrayList()
        }
    }

    var showBlockingMessage: Boolean = false

    var openMessageUnseen: Boolean = false

    private var cachedSettings: AppSettings? = null

    var appSettings: AppSettings?
        get() = cachedSettings
        set(appSettings) {
        cachedSettings = appSettings

        // A toJson failure skips the save but leaves the new value cached.
        GlobalScope.launch {
            if (appContext != null) {
                appSettings?.let { its ->
                    val toSave = try {
                        its.toJson()
                    } catch (e: Exception) {
                        return@launch
                    }
                    AppSettings2.settings.edit().putString("appSettings", toSave).apply()
                }
            }
        }

        // Runs only when onAppOpenMessage is non-null, otherwise both flags keep their old values;
        // 'Blocking' matches here because case is ignored.
        this.appSettings?.onAppOpenMessage?.let { messageType ->
            showBlockingMessage = messageType.isNotEmpty() && messageType.equals(
                "blocking",
                true
            )

            val messageUrl = this.appSettings?.openMessageUrl

            // Unseen means the URL differs, ignoring case, from lastSeenServerMessageUrl; a null
            // or empty URL is never unseen.
            if (messageUrl != null && messageUrl.isNotEmpty()) {
                val lastSeenUrl = AppSettings2.appsettings.getString("lastSeenServerMessageUrl", "")!!
                openMessageUnseen = !messageUrl.equals(lastSeenUrl, true)
            } else {
                openMessageUnseen = false
            }

            showMessageOrBlock = showBlockingMessage || openMessageUnseen
        }
    }

    private val showMessageOrBlockProperty = ShowMessageDelegate(this)
    var showMessageOrBlock: Boolean by showMessageOrBlockProperty
    var onMessageOrBlockChanged: ((Boolean) -> Unit)? = null

    companion object {
        @JvmStatic
        val instance = AppSettingsManager()
    }

    private class ShowMessageDelegate(private val manager: AppSettingsManager) :
        ObservableProperty<Boolean>(false) {

        override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
        ) {
            // Fires on every assignment of true, even when the value is already true, and never
            // for false.
            if (newValue) {
                manager.onMessageOrBlockChanged?.invoke(newValue)
            }
        }
    }
}
