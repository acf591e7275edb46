/*
 * Holds a user account record that is decoded from and encoded to JSON with kotlinx.serialization,
 * passed between Android components as a Parcelable, and converted to the newer UserData model.
 * Yes/no flags such as newsletter, push notifications and basic-info confirmation are stored as
 * "1"/"0" strings and read back as booleans. Country values are normalized so that "uk" becomes
 * "GB", and the country code falls back to "dk" when it is unset. The token methods merge access
 * and refresh tokens into this same instance and return it, so calls can be chained.
 */
package com.app.tgtg.model.remote

import android.os.Parcel
import android.os.Parcelable
import app.util2.ItemViewUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Constructor order is a contract: writeToParcel writes and Creator reads fields by position in
 * exactly this order, so adding or reordering a property means changing both.
 */
@Serializable
data class UserDataOld(
    @SerialName("user_id")
    var userId: String? = null,
    @SerialName("temp_pass")
    var tempPassword: String? = "",
    @SerialName("thirdparty_id")
    var thirdPartyId: String? = "",
    @SerialName("display_name")
    var displayname: String? = "",
    var email: String? = "",
    var mobile: String? = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    @SerialName("user_token")
    var userToken: String? = "",
    var msg: String? = "",
    @SerialName("credit_card")
    var cardNumber: String? = "",
    @SerialName("status_code")
    var statusCode: Int = 0,
    private var newsletter: String? = "0",
    @SerialName("push_notifications")
    private var pushNotifications: String? = "0",
    @SerialName("confirm_basic_info")
    private var confirmBasicInfo: String? = "0",
    @SerialName("subscriptionid")
    var subscriptionId: String? = "",
    @SerialName("country_code_number")
    var dialCode: String? = null,
    @SerialName("country_code")
    private var countryCode: String? = null,
    private var country: String? = null,
    @SerialName("purchase_rating_start")
    var purchaseRatingStart: String? = "",
    @SerialName("purchase_rating_end")
    var purchaseRatingEnd: String? = "",
    @SerialName("purchase_rating_delay")
    var purchaseRatingDelay: String? = "",
    @SerialName("store_admin_url")
    var storeAdminUrl: String? = null,
    @SerialName("blog_url")
    private var blogUrl: String? = "",
    @SerialName("new_user_user_count")
    var newUserUserCount: Int = 0,
    @SerialName("access_token")
    var accessToken: String? = null,
    @SerialName("refresh_token")
    var refreshToken: String? = null
): Parcelable, Cloneable  {

    // Checks only userId and userToken, never accessToken, so an instance from getEmptyUserData is
    // always invalid.
    fun isValid(): Boolean {
        return !ItemViewUtils.isNullOrEmpty(userId) && !ItemViewUtils.isNullOrEmpty(
            userToken
        )
    }

    // "uk" is reported as the ISO code "GB"
    val countryIso: String?
        get() = if (country == null) {
            null
        } else if (country.equals("uk", ignoreCase = true)) {
            "GB"
        } else {
            // Values other than "uk" are returned exactly as stored, so "dk" stays lowercase.
            country
        }

    fun getCountryCode(): String {
        // Null and "" both yield "dk", while "se" is returned unchanged.
        return if (countryCode == null || countryCode == "") "dk"
            else countryCode!!
    }

    fun setCountryCode(countryCode: String?) {
        this.countryCode = countryCode
    }

    fun setCountry(country: String?) {
        // A null argument keeps the previous country, whereas setCountryCode does store null.
        if (country == null) return
        // This uses the same case-insensitive "uk" to "GB" mapping as countryIso, so stored and
        // reported values agree.
        if (country.equals("uk", ignoreCase = true)) {
            this.country = "GB"
        } else {
            this.country = country
        }
    }

    fun setPushNotifications(pushNotifications: String?) {
        this.pushNotifications = pushNotifications
    }

    /**
     * "1" = true, "0" = false
     *
     * @return true if there is a "1"
     */
    fun needsConfirmBasicInfo(): Boolean {
        // Only the exact string "1" counts as true, so "true" or " 1" read as false.
        return if (confirmBasicInfo == null) false else confirmBasicInfo == "1"
    }

    fun wantsNewsletter(): Boolean {
        return if (newsletter == null) false else newsletter == "1"
    }

    // Writes canonical "1"/"0", while setPushNotifications stores its raw argument, which then
    // reads true only if it is exactly "1".
    fun setWantsNewsletter(wants: Boolean) {
        newsletter = if (wants) "1" else "0"
    }

    fun wantsPushNotifications(): Boolean {
        return if (pushNotifications == null) false else pushNotifications == "1"
    }
    fun setNeedsConfirmBasicInfo(needsConfirmBasicInfo: Boolean) {
        confirmBasicInfo = if (needsConfirmBasicInfo) "1" else "0"
    }

    fun getBearerToken(): String? {
        // Only a null token returns null, so an empty accessToken still yields "Bearer " followed
        // by nothing.
        return if (accessToken == null) null else "Bearer " + accessToken!!
    }

    // Only non-empty values overwrite the current ones, so a result without a refresh token keeps
    // the existing one.
    fun updateTokens(result: TokenResult): UserDataOld {
        if (!ItemViewUtils.isNullOrEmpty(result.accessToken))
            accessToken = result.accessToken
        if (!ItemViewUtils.isNullOrEmpty(result.refreshToken))
            refreshToken = result.refreshToken!!
        return this
    }
    fun copyTokensFrom(user: UserDataOld) : UserDataOld {
        // Fills gaps only: a token is copied from user just when this one is null or empty and the
        // other is not, so existing tokens are never replaced.
        if (ItemViewUtils.isNullOrEmpty(accessToken) && !ItemViewUtils.isNullOrEmpty(user.accessToken))
            accessToken = user.accessToken
        if (ItemViewUtils.isNullOrEmpty(refreshToken) && !ItemViewUtils.isNullOrEmpty(user.refreshToken))
            refreshToken = user.refreshToken
        return this
    }

    companion object {
        @JvmStatic
        fun getEmptyUserData(): UserDataOld {
            // accessToken stays null here, so getBearerToken returns null and isValid returns
            // false.
            return UserDataOld(
                userId = "",
                refreshToken = ""
            );
        }
        @JvmStatic
        fun fromJson(s: String): UserDataOld {
            // Uses the default Json configuration, so a key in the input that has no matching
            // property makes decoding throw.
            return Json.decodeFromString(serializer(), s);
        }

        /**
         * Exposed as a JVM static field so Android's Parcelable machinery can find CREATOR.
         */
        @JvmField val CREATOR = Creator()
    }

    fun toJson(): String {
        // With the default Json configuration, properties still equal to their defaults are left
        // out of the output.
        return Json.encodeToString(
            serializer(),
            this
        )
    }

    public override fun clone(): Any {
        // Object.clone makes a field-by-field copy, so the clone shares the same String instances.
        return super.clone()
    }
    override fun describeContents(): Int {
        return 0
    }

    fun toNewUser(): UserData {
        // A null displayname becomes "", and the country passes through countryIso, so "uk"
        // arrives as "GB". Tokens, location and the other fields are not carried over.
        return UserData(
            userId = userId,
            name = displayname ?: "",
            email = email,
            phoneNumber = mobile,
            newsletterOptIn = wantsNewsletter(),
            pushNotificationOptIn = wantsPushNotifications(),
            phoneCountryCode = dialCode,
            countryCode = countryIso
        )
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order must match the argument order in Creator.createFromParcel, because the parcel
        // has no field names.
        parcel.writeString(userId)
        parcel.writeString(tempPassword)
        parcel.writeString(thirdPartyId)
        parcel.writeString(displayname)
        parcel.writeString(email)
        parcel.writeString(mobile)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(userToken)
        parcel.writeString(msg)
        parcel.writeString(cardNumber)
        parcel.writeInt(statusCode)
        parcel.writeString(newsletter)
        parcel.writeString(pushNotifications)
        parcel.writeString(confirmBasicInfo)
        parcel.writeString(subscriptionId)
        parcel.writeString(dialCode)
        parcel.writeString(countryCode)
        parcel.writeString(country)
        parcel.writeString(purchaseRatingStart)
        parcel.writeString(purchaseRatingEnd)
        parcel.writeString(purchaseRatingDelay)
        parcel.writeString(storeAdminUrl)
        parcel.writeString(blogUrl)
        parcel.writeInt(newUserUserCount)
        parcel.writeString(accessToken)
        parcel.writeString(refreshToken)
    }

    class Creator : Parcelable.Creator<UserDataOld?> {
        override fun createFromParcel(`in`: Parcel): UserDataOld {
            // Reads values in writeToParcel's order and passes them positionally, in constructor
            // declaration order. Strings keep null because writeString and readString handle null.
            return UserDataOld(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readDouble(),
                `in`.readDouble(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readInt(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readInt(),
                `in`.readString(),
                `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<UserDataOld?> {
            return arrayOfNulls(size)
        }

    }
}
