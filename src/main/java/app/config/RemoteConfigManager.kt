package app.config

import com.app.tgtg.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Process-wide holder; init applies the settings and the XML defaults once, on first access.
 */
object RemoteConfigManager {

    /**
     * Read on every access rather than cached.
     */
    val discoverCardVariant: String
        get() = config.getString(Keys.discoverCardVariant)

    val isAverageRatingNewItemViewShown: Boolean
        get() = config.getBoolean(Keys.showAverageRatingNewItemView)

    val config: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        // Every fetch goes to the server (no minimum interval); a fetch gives up after 60 s.
        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0L)
            .setFetchTimeoutInSeconds(60L)
            .build()
        config.setConfigSettingsAsync(settings)

        // The <entry> key/value pairs of the defaults XML, kept as strings exactly as the XML
        // text gives them.
        config.setDefaultsAsync(R.xml.firebase_remote_config)
    }

    private object Keys {
        const val discoverCardVariant = "Discover_Card_Variant"
        const val showAverageRatingNewItemView = "Show_Average_Rating_New_Item_View"
    }
}
