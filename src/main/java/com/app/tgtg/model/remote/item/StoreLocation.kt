package com.app.tgtg.model.remote.item

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Objects

@Serializable
@Parcelize
data class StoreLocation(var address: Address = Address(),
                         var information: String? = null,

                         @SerialName("location")
                         var latLngInfo: LatLngInfo? = null) : Parcelable {
    /**
     * Hashes the same three fields the generated equals compares, so equal locations hash alike;
     * null fields are accepted.
     */
    override fun hashCode(): Int {
        return Objects.hash(address, information, latLngInfo)
    }
}
