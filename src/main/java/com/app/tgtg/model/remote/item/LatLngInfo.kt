/*
 * Holds a latitude/longitude pair that can be read from serialized data, passed between Android
 * components through a Parcel, and placed on a clustered Google map. Each getter builds a fresh
 * Google or Huawei LatLng from the two fields.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import java.util.Objects
import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class LatLngInfo(
    @Required var latitude: Double = 0.0,
    @Required var longitude: Double = 0.0
) : ClusterItem, Parcelable {

    val latLngGoogle: LatLng
        get() = LatLng(latitude, longitude)

    val latLngHuawei: com.huawei.hms.maps.model.LatLng
        get() = com.huawei.hms.maps.model.LatLng(latitude, longitude)

    override fun getSnippet(): String? = null

    override fun getTitle(): String? = null

    override fun getPosition(): LatLng = latLngGoogle

    override fun hashCode(): Int {
        return Objects.hash(latitude, longitude)
    }

    /**
     * Latitude is written before longitude, and createFromParcel must read them back in that same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<LatLngInfo> {
        override fun createFromParcel(parcel: Parcel): LatLngInfo {
            return LatLngInfo(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<LatLngInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LatLngInfo> = Creator()
    }
}
