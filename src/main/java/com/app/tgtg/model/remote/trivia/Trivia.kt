/*
 * Describes one weekly content card by Android resource ids and picks the card for a given week
 * number. The companion's getTrivia maps weeks 21 through 36 to fixed Trivia instances and sends
 * every other number to a fallback. Callers then resolve the ids to strings and drawables. Trivia
 * is Parcelable, so an instance can travel in a Bundle or Intent.
 */
package com.app.tgtg.model.remote.trivia

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.util2.TimeUtil
import com.app.tgtg.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Trivia(
    val category: TriviaCategory = TriviaCategory.DEFAULT,
    @StringRes val title: Int,
    @StringRes val shareableTitle: Int = -1,
    @DrawableRes val image: Int? = null,
    @DrawableRes val background: Int,
    @StringRes val question: Int? = null,
    @StringRes val description: Int
) : Parcelable {

    companion object {
        /**
         * Mutable and shared by the whole process. It is assigned from TimeUtil.weekOfYear when
         * the companion is first initialized and changes only if code assigns it. getTrivia takes
         * the week as its argument rather than reading this field, so a caller that wants this
         * value must pass it in.
         */
        var DEBUG_weekNumber: Int = TimeUtil.weekOfYear

        // Weeks without their own content fall back to the week 16 trivia.
        fun getTrivia(weeknumber: Int): Trivia {
            // The when matches exact integers only. Weeks 1 to 20, 37 and above, zero and negative
            // values all reach else. Each call builds a new instance, but as a data class two
            // results for the same week compare equal. For example, getTrivia(29) gives a TRIVIA
            // card with a question id, while getTrivia(37) gives the week 16 card with category
            // DEFAULT.
            return when (weeknumber) {
                // Weeks 21 to 28 are INFO cards. They set no question, so question stays null for
                // them.
                21 -> Trivia(
                    category = TriviaCategory.INFO,
                    title = R.string.trivia_week_21_title,
                    image = R.drawable.w_21_leek_recipe_content_image_min,
                    background = R.drawable.w_21_leek_recipe_discover_image_min,
                    description = R.string.trivia_week_21_description
                )
                22 -> Trivia(
                    category = TriviaCategory.INFO,
                    title = R.string.trivia_week_22_title,
                    image = R.drawable.w_22_storage_recipe_content_image_min,
                    background = R.drawable.w_22_storage_recipe_discover_image_min,
                    description = R.string.trivia_week_22_description
                )
                // From week 23 on, the drawables follow a w_<week>_content and w_<week>_discover
                // pattern, used as image and background respectively. Weeks 21 and 22 use longer
                // names, so each id is written out by hand.
                23 -> Trivia(
                    category = TriviaCategory.INFO,
                    title = R.string.trivia_week_23_title,
                    image = R.drawable.w_23_content,
                    background = R.drawable.w_23_discover,
                    description = R.string.trivia_week_23_description
                )
                24 -> Trivia(
                    category = TriviaCategory.INFO,
                    title = R.string.trivia_week_24_title,
                    image = R.drawable.w_24_content,
                    background = R.drawable.w_24_discover,
                    description = R.string.trivia_week_24_description
                )
                25 -> Trivia(
                    category = TriviaCategory.INFO,
                    title = R.string.trivia_week_25_title,
                    image = R.drawable.w_25_content,
                    background = R.drawable.w_25_discover,
                    description = R.string.trivia_week_25_description
                )
                26 -> Trivia(
                    category = TriviaCategory.INFO,
                    title = R.string.trivia_week_26_title,
                    image = R.drawable.w_26_content,
                    background = R.drawable.w_26_discover,
                    description = R.string.trivia_week_26_description
                )
                27 -> Trivia(
                    category = TriviaCategory.INFO,
                    title = R.string.trivia_week_27_title,
                    image = R.drawable.w_27_content,
                    background = R.drawable.w_27_discover,
                    description = R.string.trivia_week_27_description
                )
                28 -> Trivia(
                    category = TriviaCategory.INFO,
                    title = R.string.trivia_week_28_title,
                    image = R.drawable.w_28_content,
                    background = R.drawable.w_28_discover,
                    description = R.string.trivia_week_28_description
                )
                // The TRIVIA cards, here and at weeks 30, 33, 34 and 36, are the only ones that
                // set question. INFO and fallback cards leave it null.
                29 -> Trivia(
                    category = TriviaCategory.TRIVIA,
                    title = R.string.trivia_week_29_title,
                    image = R.drawable.w_29_content,
                    background = R.drawable.w_29_discover,
                    question = R.string.trivia_week_29_question,
                    description = R.string.trivia_week_29_description
                )
                30 -> Trivia(
                    category = TriviaCategory.TRIVIA,
                    title = R.string.trivia_week_30_title,
                    image = R.drawable.w_30_content,
                    background = R.drawable.w_30_discover,
                    question = R.string.trivia_week_30_question,
                    description = R.string.trivia_week_30_description
                )
                // Weeks 31 and 32 go back to INFO with no question.
                31 -> Trivia(
                    category = TriviaCategory.INFO,
                    title = R.string.trivia_week_31_title,
                    image = R.drawable.w_31_content,
                    background = R.drawable.w_31_discover,
                    description = R.string.trivia_week_31_description
                )
                32 -> Trivia(
                    category = TriviaCategory.INFO,
                    title = R.string.trivia_week_32_title,
                    image = R.drawable.w_32_content,
                    background = R.drawable.w_32_discover,
                    description = R.string.trivia_week_32_description
                )
                33 -> Trivia(
                    category = TriviaCategory.TRIVIA,
                    title = R.string.trivia_week_33_title,
                    image = R.drawable.w_33_content,
                    background = R.drawable.w_33_discover,
                    question = R.string.trivia_week_33_question,
                    description = R.string.trivia_week_33_description
                )
                34 -> Trivia(
                    category = TriviaCategory.TRIVIA,
                    title = R.string.trivia_week_34_title,
                    image = R.drawable.w_34_content,
                    background = R.drawable.w_34_discover,
                    question = R.string.trivia_week_34_question,
                    description = R.string.trivia_week_34_description
                )
                // Week 35 is an INFO card between TRIVIA weeks 34 and 36.
                35 -> Trivia(
                    category = TriviaCategory.INFO,
                    title = R.string.trivia_week_35_title,
                    image = R.drawable.w_35_content,
                    background = R.drawable.w_35_discover,
                    description = R.string.trivia_week_35_description
                )
                // Week 36 is the highest week with its own card. A new week needs its own branch;
                // without one it gets the fallback below.
                36 -> Trivia(
                    category = TriviaCategory.TRIVIA,
                    title = R.string.trivia_week_36_title,
                    image = R.drawable.w_36_content,
                    background = R.drawable.w_36_discover,
                    question = R.string.trivia_week_36_question,
                    description = R.string.trivia_week_36_description
                )
                else -> Trivia(
                    title = R.string.trivia_week_16_title,
                    image = R.drawable.w_16_content_image_min,
                    background = R.drawable.w_16_discover_image_min,
                    description = R.string.trivia_week_16_description
                )
            }
        }
    }
}
