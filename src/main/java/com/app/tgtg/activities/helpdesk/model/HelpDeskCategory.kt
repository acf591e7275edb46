/*
 * Carries a help-desk category between Android components as a Parcelable: an id, an optional
 * selected position and order, a string key and its question list. writeToParcel and
 * CREATOR.createFromParcel must visit the fields in the same order. Each nullable field is written
 * as a 1/0 presence flag, followed by its value only when present. The questions are written
 * inline after their count, each by HelpDeskQuestion's own writer and reader.
 */
package com.app.tgtg.activities.helpdesk.model

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.Order

/**
 * selectedPosition and order are mutable but still part of the generated equals and hashCode, so
 * changing them after the object is stored in a hash set or used as a map key changes its hash.
 */
data class HelpDeskCategory(
    val category: Int,
    var selectedPosition: Int? = null,
    var order: Order? = null,
    val categoryEnum: String,
    val listOfQuestions: ArrayList<HelpDeskQuestion>,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HelpDeskCategory> {
        override fun createFromParcel(parcel: Parcel): HelpDeskCategory {
            val category = parcel.readInt()
            // The presence flag is read first: a stored position of 3 arrives as 1 then 3, while
            // null arrives as a single 0.
            val selectedPosition = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else null
            val order =
                if (parcel.readInt() != 0) {
                    Order.CREATOR.createFromParcel(
                        parcel
                    )
                } else null
            // Throws a NullPointerException if the string came back from the parcel as null.
            val categoryEnum = parcel.readString()!!
            val questionsCount = parcel.readInt()
            val listOfQuestions = mutableListOf<HelpDeskQuestion>()
            repeat(questionsCount) {
                listOfQuestions.add(
                    HelpDeskQuestion.CREATOR.createFromParcel(parcel)
                )
            }
            return HelpDeskCategory(
                category = category,
                selectedPosition = selectedPosition,
                order = order,
                categoryEnum = categoryEnum,
                listOfQuestions = ArrayList(listOfQuestions)
            )
        }

        override fun newArray(size: Int): Array<HelpDeskCategory?> {
            return arrayOfNulls(size)
        }
    }

    // The topic screen names the analytics key slug and the list questions.
    constructor(category: Int, slug: String, questions: ArrayList<HelpDeskQuestion>) :
        this(category, null, null, slug, questions)

    // The order screen's help button names the title titleResId and the key analyticsCategoryName.
    constructor(titleResId: Int, order: Order?, analyticsCategoryName: String, questions: ArrayList<HelpDeskQuestion>) :
        this(titleResId, null, order, analyticsCategoryName, questions)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(category)
        if (selectedPosition != null) {
            dest.writeInt(1)
            dest.writeInt(selectedPosition!!)
        } else dest.writeInt(0)
        if (order != null) {
            dest.writeInt(1)
            order!!.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        dest.writeString(categoryEnum)
        dest.writeInt(listOfQuestions.size)
        listOfQuestions.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    override fun describeContents() = 0
}
