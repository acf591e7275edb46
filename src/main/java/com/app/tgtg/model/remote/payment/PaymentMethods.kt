/*
 * Holds one payment method taken from JSON through kotlinx.serialization, with snake_case keys
 * mapped to properties. It also implements Parcelable by hand so instances can be passed in
 * Android Parcels. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order. The two nullable nested values, paymentType and recurringInfo, are each preceded by
 * an int flag: 1 when present, 0 when null. CREATOR hands the Parcel constructor to the Android
 * framework.
 */
package com.app.tgtg.model.remote.payment

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethods(
    @SerialName("type")
    var providerType: String? = null,
    @SerialName("payment_provider")
    var paymentProvider: String? = null,
    @SerialName("payment_type")
    var paymentType: PaymentType? = null,
    @SerialName("recurring_info")
    val recurringInfo: RecurringPaymentInformation? = null,
    @SerialName("identifier")
    val cardIdentifier: String? = null,
    @SerialName("display_value")
    val lastFourDigits: String? = null,
    @SerialName("adyen_api_payload")
    var adyenPayload: String? = null,
    @SerialName("save_payment_method")
    var saveCard: Boolean = false
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. A flag of 0 gives null for
     * paymentType or recurringInfo and reads nothing more for that field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) PaymentType.valueOf(parcel.readString()!!) else null,
        if (parcel.readInt() != 0)
            RecurringPaymentInformation.CREATOR.createFromParcel(parcel)
        else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(providerType)
        parcel.writeString(paymentProvider)
        if (paymentType != null) {
            parcel.writeInt(1)
            // The enum is stored by its name, so renaming a PaymentType constant makes valueOf
            // fail when older parcelled data is read.
            parcel.writeString(paymentType!!.name)
        } else {
            parcel.writeInt(0)
        }
        if (recurringInfo != null) {
            parcel.writeInt(1)
            recurringInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(cardIdentifier)
        parcel.writeString(lastFourDigits)
        parcel.writeString(adyenPayload)
        // On read, any nonzero int becomes true.
        parcel.writeInt(if (saveCard) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentMethods> {
            override fun createFromParcel(parcel: Parcel): PaymentMethods {
                return PaymentMethods(parcel)
            }

            override fun newArray(size: Int): Array<PaymentMethods?> {
                return arrayOfNulls(size)
            }
        }
    }
}
