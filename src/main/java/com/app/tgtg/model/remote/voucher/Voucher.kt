/*
 * Holds a voucher's id, name and state, serializable by kotlinx and passable between Android
 * components as a Parcelable. writeToParcel and CREATOR must write and read in the same order: id,
 * name, then an int flag, then the state's enum name only when the flag is 1.
 */
package com.app.tgtg.model.remote.voucher

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Voucher(
    var id: String? = null,
    var name: String? = null,
    var state: VoucherState? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        if (state != null) {
            parcel.writeInt(1)
            parcel.writeString(state?.name)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Voucher> {
            override fun createFromParcel(parcel: Parcel): Voucher {
                return Voucher(
                    parcel.readString(), // id
                    parcel.readString(), // name
                    if (parcel.readInt() != 0) { // Checking if state is not null
                        // valueOf throws on a name missing from VoucherState, so both ends need
                        // the same enum.
                        VoucherState.valueOf(parcel.readString()!!) // Read enum name
                    } else {
                        null
                    }
                )
            }

            override fun newArray(size: Int): Array<Voucher?> {
                return arrayOfNulls(size)
            }
        }
    }
}
