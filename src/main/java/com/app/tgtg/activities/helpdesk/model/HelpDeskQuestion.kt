/*
 * Describes one help-desk question with its answer, an optional action button and a tracking
 * value, and flattens it into a Parcel so it can travel inside a HelpDeskCategory. The secondary
 * constructors and the read-only properties near the end only forward to, or expose, the primary
 * constructor's fields under other names. writeToParcel and createFromParcel walk the fields in
 * one fixed order. Nullable fields get a 1/0 presence flag, and booleans travel as 1 or 0.
 */
package com.app.tgtg.activities.helpdesk.model

import android.os.Parcel
import android.os.Parcelable
import app.helpdesk.questions.HelpDeskDestination

data class HelpDeskQuestion(
    val question: Int,
    val answer: Int,
    val title: Int = 0,
    val btnTxt: Int? = null,
    val shouldShowBtn: Boolean = false,
    val btnAction: HelpDeskDestination? = null,
    val btnOtherAction: HelpDeskDestination? = null,
    val showInstagramBtn: Boolean = false,
    val trackingValue: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HelpDeskQuestion> {
        override fun createFromParcel(parcel: Parcel): HelpDeskQuestion {
            val question = parcel.readInt()
            val answer = parcel.readInt()
            val title = parcel.readInt()
            // A null button text is read back from a lone 0, while a value of 5 arrives as 1 then
            // 5.
            val btnTxt = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else null
            val shouldShowBtn = parcel.readInt() != 0
            // Destinations travel by enum constant name, so valueOf throws
            // IllegalArgumentException if the stored name matches no constant in
            // HelpDeskDestination, for example after a constant is renamed between writing and
            // reading.
            val btnAction =
                if (parcel.readInt() != 0) HelpDeskDestination.valueOf(parcel.readString()!!)
                else null
            val btnOtherAction =
                if (parcel.readInt() != 0) HelpDeskDestination.valueOf(parcel.readString()!!)
                else null
            val showInstagramBtn = parcel.readInt() != 0
            // Throws a NullPointerException if the tracking value came back from the parcel as
            // null.
            val trackingValue = parcel.readString()!!

            return HelpDeskQuestion(
                question = question,
                answer = answer,
                title = title,
                btnTxt = btnTxt,
                shouldShowBtn = shouldShowBtn,
                btnAction = btnAction,
                btnOtherAction = btnOtherAction,
                showInstagramBtn = showInstagramBtn,
                trackingValue = trackingValue
            )
        }

        override fun newArray(size: Int): Array<HelpDeskQuestion?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The topic screen builds its questions under these names: buttonText and showButton are the
     * button, destination and secondaryDestination its targets, categoryInfoMessage the
     * Instagram button and slugPara the tracking value.
     */
    constructor(
        question: Int,
        answer: Int,
        title: Int = 0,
        slugPara: String,
        buttonText: Int? = null,
        showButton: Boolean = false,
        destination: HelpDeskDestination? = null,
        secondaryDestination: HelpDeskDestination? = null,
        categoryInfoMessage: Boolean = false
    ) : this(question, answer, title, buttonText, showButton, destination, secondaryDestination, categoryInfoMessage, slugPara)

    /**
     * The order topic's questions use these names: ctaLabelRes is the button text, isAnswerBold
     * shows the button, and artikelId is the tracking value.
     */
    constructor(
        question: Int,
        answer: Int,
        artikelId: String,
        ctaLabelRes: Int? = null,
        isAnswerBold: Boolean = false,
        destination: HelpDeskDestination? = null,
        secondaryDestination: HelpDeskDestination? = null
    ) : this(question, answer, 0, ctaLabelRes, isAnswerBold, destination, secondaryDestination, false, artikelId)

    // The answer screen reads the question under these names.
    val shouldShowButton: Boolean
        get() = shouldShowBtn
    val buttonText: Int?
        get() = btnTxt
    val showInstagramButton: Boolean
        get() = showInstagramBtn
    val buttonAction: HelpDeskDestination?
        get() = btnAction
    val buttonOtherAction: HelpDeskDestination?
        get() = btnOtherAction

    /**
     * The write order here is the read order in createFromParcel, so any new field must be
     * inserted at the same position in both, or every later field is read from the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(question)
        dest.writeInt(answer)
        dest.writeInt(title)

        if (btnTxt != null) {
            dest.writeInt(1)
            // btnTxt is a val, so after the null check it smart-casts to Int and needs no !! here.
            dest.writeInt(btnTxt)
        } else dest.writeInt(0)

        // Stored as 1 for true and 0 for false, which the reader turns back into a boolean with
        // its != 0 test.
        dest.writeInt(if (shouldShowBtn) 1 else 0)

        if (btnAction != null) {
            dest.writeInt(1)
            dest.writeString(btnAction.name)
        } else dest.writeInt(0)

        if (btnOtherAction != null) {
            dest.writeInt(1)
            dest.writeString(btnOtherAction.name)
        } else dest.writeInt(0)

        dest.writeInt(if (showInstagramBtn) 1 else 0)
        dest.writeString(trackingValue)
    }

    override fun describeContents() = 0
}
