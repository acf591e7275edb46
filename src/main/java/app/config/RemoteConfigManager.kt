/*
 * Sets up the Firebase Remote Config instance on first access of the object and exposes two
 * feature values from it. Initialization applies fetch settings, then hand-parses the bundled
 * defaults XML into key/value pairs and installs them as defaults. The getters read the active
 * values, so they return these defaults until fetched values are activated.
 */
package app.config

import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.app.tgtg.R
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.io.IOException
import java.util.HashMap
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object RemoteConfigManager {

    val discoverCardVariant: String
        get() = config.getString(Keys.discoverCardVariant)

    val isAverageRatingNewItemViewShown: Boolean
        get() = config.getBoolean(Keys.showAverageRatingNewItemView)

    val config: FirebaseRemoteConfig

    init {
        val app = FirebaseApp.getInstance()
        config = FirebaseRemoteConfig.getInstance()

        val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
        // Zero lets every fetch reach the server instead of reusing a cached fetch; a fetch waits
        // up to 60 seconds.
        settingsBuilder.setMinimumFetchIntervalInSeconds(0L)
        settingsBuilder.setFetchTimeoutInSeconds(60L)
        val settings = settingsBuilder.build()
        // Not awaited, so init goes on before the settings are applied.
        config.setConfigSettingsAsync(settings)

        // Collect the <entry> key/value pairs of the defaults XML
        val context: Context = app.applicationContext
        val defaults = HashMap<String, String>()
        try {
            val resources: Resources? = context.resources
            if (resources == null) {
                Log.e(
                    "FirebaseRemoteConfig",
                    "Could not find the resources of the current context while trying to set defaults from an XML."
                )
            } else {
                val xml = resources.getXml(R.xml.firebase_remote_config)
                try {
                // A start tag records its name, text under key or value fills that slot, and each
                // </entry> end tag commits the pair, e.g. key a and value b give a mapped to b.
                var eventType = xml.eventType
                var tagName: String? = null
                var key: String? = null
                var value: String? = null
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.name
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.name == "entry") {
                            if (key != null && value != null) {
                                // A later entry with the same key overwrites an earlier one.
                                defaults[key] = value
                            } else {
                                Log.w(
                                    "FirebaseRemoteConfig",
                                    "An entry in the defaults XML has an invalid key and/or value tag."
                                )
                            }
                            // Reset after every entry so a missing key or value is not carried
                            // over from the previous entry.
                            key = null
                            value = null
                        }
                        // Text after any end tag is ignored until the next start tag.
                        tagName = null
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        when (tagName) {
                            "key" -> key = xml.text
                            "value" -> value = xml.text
                            else -> Log.w(
                                "FirebaseRemoteConfig",
                                "Encountered an unexpected tag while parsing the defaults XML."
                            )
                        }
                    }
                    eventType = xml.next()
                }
                } finally {
                    xml.close()
                }
            }
        } catch (e: XmlPullParserException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        } catch (e: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        }

        // Installs whatever was collected: an empty map if resources were missing, or the entries
        // read before a parse error.
        config.setDefaultsAsync(HashMap<String, Any>(defaults))
    }

    private object Keys {
        const val discoverCardVariant = "Discover_Card_Variant"
        const val showAverageRatingNewItemView = "Show_Average_Rating_New_Item_View"
    }
}
