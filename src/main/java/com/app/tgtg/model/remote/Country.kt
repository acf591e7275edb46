package com.app.tgtg.model.remote

import android.os.Parcelable
import java.util.Locale
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A country the app is offered in, with the links to its terms and privacy policy.
 */
@Parcelize
@Serializable
data class Country(
    @SerialName("iso_code")
    var iso: String? = null,
    var name: String? = null,
    @SerialName("terms_url")
    var termsUrl: String? = null,
    @SerialName("privacy_url")
    var privacyUrl: String? = null,
) : Parcelable {

    // The name in the device's language, from the ISO code; the backend's name when the code is
    // unknown to the device.
    val displayName: String
        get() {
            val localName = iso?.let { Locale("", it).displayCountry }
            return if (!localName.isNullOrEmpty() && !localName.equals(iso, ignoreCase = true)) localName
            else name ?: iso ?: ""
        }
}
