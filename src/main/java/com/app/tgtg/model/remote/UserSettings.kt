package com.app.tgtg.model.remote

import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Settings of the signed-in user as the user_settings endpoint sends them: flags about the account,
 * the links the app opens, the default map bounds and the meals-saved numbers of the shareable
 * moment. The 12th and 13th properties are the south-west and north-east corners of the default map
 * bounds (LocationPickerModel reads them by position).
 */
@Serializable
data class UserSettings(
    @SerialName("panic_message") var panicMessage: String? = null,
    @SerialName("is_user_email_verified") var isUserEmailVerified: Boolean = true,
    @SerialName("has_any_vouchers") var hasAnyVouchers: Boolean = false,
    @SerialName("is_business") var isBusiness: Boolean = false,
    @SerialName("my_store_url") var myStoreUrl: String? = null,
    @SerialName("privacy_url") var privacyUrl: String? = null,
    @SerialName("terms_url") var termsUrl: String? = null,
    @SerialName("blog_url") var blogUrl: String? = null,
    @SerialName("careers_url") var careersUrl: String? = null,
    @SerialName("education_url") var educationUrl: String? = null,
    @SerialName("instagram_url") var instagramUrl: String? = null,
    @SerialName("bounds_south_west") var boundsSouthWest: LatLngInfo? = null,
    @SerialName("bounds_north_east") var boundsNorthEast: LatLngInfo? = null,
    @SerialName("phone_country_code_suggestion") var phoneCountryCodeSuggestion: String? = null,
    @SerialName("meals_saved") var mealsSaved: MealsSaved? = null,
    @SerialName("can_show_best_before_explainer") var canShowBestBeforeExplainer: Boolean = false,
    @SerialName("bank_transaction_fee") var bankTransactionFee: Double? = null,
) {
    /**
     * The user's meals saved last month in their country, and the image and link they can share.
     */
    @Serializable
    data class MealsSaved(
        @SerialName("country_iso_code") var countryIsoCode: String? = null,
        @SerialName("share_url") var sharingUrl: String? = null,
        @SerialName("image_url") var imageUrl: String? = null,
        @SerialName("meals_saved_last_month") var mealsSavedLastMonth: Int? = null,
        var month: Int? = null,
    )

    fun toJson(): String = Json.encodeToString(serializer(), this)

    companion object {
        @JvmStatic
        fun fromJson(s: String): UserSettings {
            // Unknown keys are skipped, as in UserData.fromJson.
            val format = Json { ignoreUnknownKeys = true }
            return format.decodeFromString(serializer(), s)
        }
    }
}
