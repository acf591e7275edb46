/*
 * Carries the settings of a contact-us form between screens as a Parcelable: support type, reason,
 * topic, order and a set of flags and strings. Two secondary constructors cover an order path and
 * a help desk path, and the category property reads and writes supportType. writeToParcel and
 * ParcelCreator must keep one field order, since each reads back exactly what the other writes.
 */
package com.app.tgtg.activities.tabmorestuff.contactus.model

import android.os.Parcel
import android.os.Parcelable
import app.refund.reason.ContactReason as ContactUsReason
import app.refund.reason.ContactTopic as RefundSubReason
import app.refund.reason.RefundReasonCategory as SupportType
import com.app.tgtg.model.remote.Order

/**
 * Every field has a default, so ContactUsEntryData() gives a consumer form with autoRefund on, no
 * reason, no order and enterFrom "default".
 */
class ContactUsEntryData(
    var supportType: SupportType = SupportType.CONSUMER,
    var reason: ContactUsReason? = null,
    var autoRefund: Boolean = true,
    var subReason: RefundSubReason? = null,
    var isUrgent: Boolean = false,
    var order: Order? = null,
    var wantsCallback: Boolean = false,
    var enterFrom: String = "default",
    var extraInfo: String? = null,
    var shouldshowReasonSelection: Boolean = false,
    var orderId: String? = null,
    var orderPreselected: Boolean = false,
    var reasonPreselected: Boolean = false
) : Parcelable {

    // The order deep link names the support type its category.
    var category: SupportType
        get() = supportType
        set(value) {
            supportType = value
        }

    /**
     * Always sets the consumer support type; topic, urgency and the remaining flags keep their
     * defaults.
     */
    constructor(reason: ContactUsReason, autoRefund: Boolean, order: Order, wantsCallback: Boolean, enterFrom: String) : this(
        supportType = SupportType.CONSUMER,
        reason = reason,
        autoRefund = autoRefund,
        order = order,
        wantsCallback = wantsCallback,
        enterFrom = enterFrom
    )

    /**
     * The help desk's form: the reason, an optional prefilled topic, whether the reason stays
     * selectable, the order and which screen opened the form.
     */
    constructor(
        contactReason: ContactUsReason?,
        prefilledContactTopic: RefundSubReason? = null,
        shouldshowReasonSelection: Boolean = false,
        order: Order? = null,
        caller: String = "default"
    ) : this(
        reason = contactReason,
        subReason = prefilledContactTopic,
        order = order,
        enterFrom = caller,
        shouldshowReasonSelection = shouldshowReasonSelection
    )

    companion object {
        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<ContactUsEntryData> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nullable enums and the order are written as a 1/0 presence int followed by the value, so a
     * null reason writes only 0; enums travel by name, booleans as 1/0 ints, and the nullable
     * strings extraInfo and orderId go straight through writeString, which accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(supportType.name)
        if (reason != null) {
            parcel.writeInt(1)
            parcel.writeString(reason!!.name)
        }
        else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (autoRefund) 1 else 0)
        if (subReason != null) {
            parcel.writeInt(1)
            parcel.writeString(subReason!!.name)
        }
        else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isUrgent) 1 else 0)
        if (order != null) {
            parcel.writeInt(1)
            // The order writes itself inline, so Order.CREATOR must consume exactly these bytes or
            // every later field is read from the wrong place.
            order!!.writeToParcel(parcel, 0)
        }
        else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (wantsCallback) 1 else 0)
        parcel.writeString(enterFrom)
        parcel.writeString(extraInfo)
        parcel.writeInt(if (shouldshowReasonSelection) 1 else 0)
        parcel.writeString(orderId)
        parcel.writeInt(if (orderPreselected) 1 else 0)
        parcel.writeInt(if (reasonPreselected) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<ContactUsEntryData> {
        override fun createFromParcel(source: Parcel): ContactUsEntryData {
            // Kotlin evaluates named arguments in the order written, so this argument order is the
            // read order and must match writeToParcel; an enum name that no longer exists makes
            // valueOf throw IllegalArgumentException, and a null enterFrom makes !! throw.
            return ContactUsEntryData(
                supportType = SupportType.valueOf(source.readString()!!),
                reason = if (source.readInt() != 0) ContactUsReason.valueOf(source.readString()!!) else null,
                autoRefund = source.readInt() != 0,
                subReason = if (source.readInt() != 0) RefundSubReason.valueOf(source.readString()!!) else null,
                isUrgent = source.readInt() != 0,
                order = if (source.readInt() != 0) Order.CREATOR.createFromParcel(source) else null,
                wantsCallback = source.readInt() != 0,
                enterFrom = source.readString()!!,
                extraInfo = source.readString(),
                shouldshowReasonSelection = source.readInt() != 0,
                orderId = source.readString(),
                orderPreselected = source.readInt() != 0,
                reasonPreselected = source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ContactUsEntryData?> {
            return arrayOfNulls(size)
        }
    }
}
