package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Settings of the app as the app_settings endpoint sends them: the countries it is offered in and
 * the message to show when the app opens (on_app_open_message is "blocking" for a message that
 * blocks the app), and the daily window ("HH:mm" to "HH:mm") in which the app reminds the user to
 * rate an order.
 */
@Serializable
data class AppSettings(
    var countries: ArrayList<Country>? = null,
    @SerialName("on_app_open_message") var onAppOpenMessage: String? = null,
    @SerialName("open_message_url") var openMessageUrl: String? = null,
    @SerialName("purchase_rating_start") var purchaseRatingStart: String? = null,
    @SerialName("purchase_rating_end") var purhaseRatingEnd: String? = null,
) {
    // The countries by their name in the device's language
    val sortedCountries: ArrayList<Country>
        get() = ArrayList(countries.orEmpty().sortedBy { it.displayName })

    // True for settings that were never loaded: no country is known yet
    fun isEmpty(): Boolean = countries.isNullOrEmpty()

    fun toJson(): String = Json.encodeToString(serializer(), this)

    companion object {
        @JvmStatic
        fun fromJson(s: String): AppSettings {
            val format = Json { ignoreUnknownKeys = true }
            return format.decodeFromString(serializer(), s)
        }
    }
}
