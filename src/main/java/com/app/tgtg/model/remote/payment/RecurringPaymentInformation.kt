package com.app.tgtg.model.remote.payment

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A saved way to pay: the id the provider charges again, and what identifies it to the user (the
 * last digits of a card, or the name of a voucher).
 */
@Serializable
data class RecurringPaymentInformation(
    @SerialName("recurring_id") var recurringId: String? = null,
    @SerialName("display_value") var displayValue: String? = null,
) : Parcelable {

    // A voucher shows its name as it is; a card shows its last digits behind a mask.
    fun getDisplayValue(paymentType: PaymentType): String? {
        val value = displayValue ?: return null
        return if (paymentType == PaymentType.VOUCHER) value else "•••• $value"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recurringId)
        parcel.writeString(displayValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecurringPaymentInformation> =
            object : Parcelable.Creator<RecurringPaymentInformation> {
                override fun createFromParcel(parcel: Parcel): RecurringPaymentInformation {
                    return RecurringPaymentInformation(parcel.readString(), parcel.readString())
                }

                override fun newArray(size: Int): Array<RecurringPaymentInformation?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
