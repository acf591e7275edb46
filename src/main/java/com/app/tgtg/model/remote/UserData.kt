/*
 * Holds a user's profile as sent by the server, decoded and encoded as JSON through
 * kotlinx.serialization and passed between Android components as a Parcelable. A secondary
 * constructor converts a UserDataOld into this shape. writeToParcel and Creator.createFromParcel
 * must keep the same field order. The country code is stored raw, and "uk" is turned into "GB" on
 * the way in through setCountry and on the way out through countryIso.
 */
package com.app.tgtg.model.remote

import android.os.Parcel
import android.os.Parcelable
import app.util2.ItemViewUtils
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class UserData(
    @Required @SerialName("user_id")  var userId: String? = null,
    @Required var name: String = "",
    var email: String? = null,
    @Required @SerialName("phone_number")  var phoneNumber: String? = "",
    @Required @SerialName("newsletter_opt_in") var newsletterOptIn: Boolean = false,
    @Required @SerialName("push_notifications_opt_in") var pushNotificationOptIn: Boolean = false,
    @SerialName("phone_country_code") var phoneCountryCode : String? = null,
    @SerialName("country_id") private var countryCode : String? = null,
) : Parcelable, Cloneable {

    /**
     * Arguments map by position; a null displayname becomes "" because name is non-null.
     */
    constructor(usdOld : UserDataOld): this(
        usdOld.userId,
        usdOld.displayname ?: "",
        usdOld.email,
        usdOld.mobile,
        usdOld.wantsNewsletter(),
        usdOld.wantsPushNotifications(),
        usdOld.dialCode,
        usdOld.countryIso
    )

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    /**
     * Null or empty falls back to "dk".
     */
    fun getCountryCode() : String = if(countryCode.isNullOrEmpty()) "dk" else countryCode!!

    // "uk" is reported as the ISO code "GB"
    val countryIso : String? get() = countryCode?.let {
        // Other values come back unchanged, so "dk" stays "dk" while "Uk" gives "GB".
        if(it.equals("uk", ignoreCase = true)) "GB" else countryCode
    }

    fun isValid() = !ItemViewUtils.isNullOrEmpty( userId )

    fun setCountry(country : String?) {
        country?.let {
            // A null argument leaves the stored code as it was.
            countryCode = if(country.equals("uk", ignoreCase = true)) "GB" else country
        }
    }


    fun setWantsNewsletter(set: Boolean){ newsletterOptIn = set }

    fun setWantsPushNotifications(set: Boolean){ pushNotificationOptIn = set }


    fun wantsNewsletter(): Boolean = newsletterOptIn

    fun wantsPushNotifications(): Boolean = pushNotificationOptIn

    override fun describeContents(): Int = 0

    /**
     * Booleans go out as 1 or 0 ints, and the order here is the exact order Creator reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(name)
        dest.writeString(email)
        dest.writeString(phoneNumber)
        dest.writeInt (if (newsletterOptIn) 1 else 0)
        dest.writeInt(if (pushNotificationOptIn) 1 else 0)
        dest.writeString(this.phoneCountryCode)
        dest.writeString(this.countryCode)
    }

    fun toJson() = Json.encodeToString(serializer(), this)

    class Creator : Parcelable.Creator<UserData>{
        override fun createFromParcel(source: Parcel): UserData {
            return  UserData(
                source.readString(),
                source.readString()!!,
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(p0: Int): Array<UserData?> = arrayOfNulls(p0)

    }

    companion object {

        /**
         * The getter builds a fresh instance on each access, so changing one copy never affects
         * the next.
         */
        @JvmStatic val emptyUserData: UserData
            get() = UserData(userId = "")
        @JvmField val CREATOR: Parcelable.Creator<UserData> = Creator()

        @JvmStatic
        fun fromJson(s: String): UserData {
            // Unknown keys in the input are skipped rather than causing an error.
            val format = Json { ignoreUnknownKeys = true }
            return format.decodeFromString(serializer(), s)
        }
    }

}
