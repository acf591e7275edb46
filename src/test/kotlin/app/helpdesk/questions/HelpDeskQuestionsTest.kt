/*
 * Checks the seven questions of the order help topic. Their tracking values must all differ, and
 * each question must come out of a Parcel equal to what went in, since the answer screen receives
 * them through an Intent.
 */
package app.helpdesk.questions

import android.os.Parcel
import com.app.tgtg.activities.helpdesk.model.HelpDeskQuestion
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpDeskQuestionsTest {

    private val orderTopic = listOf(
        HelpDeskQuestions.storeClosedAtPickupQuestion(),
        HelpDeskQuestions.cancelOrderQuestion(),
        HelpDeskQuestions.tooLateQuestion(),
        HelpDeskQuestions.orderCompleteQuestion(),
        HelpDeskQuestions.badExperienceQuestion(),
        HelpDeskQuestions.allergicQuestion(),
        HelpDeskQuestions.noFoodLeftQuestion(),
    )

    @Test
    fun orderTopicQuestionsAreTrackedApartAndReachTheAnswerScreenIntact() {
        // Each question is reported under its own tracking value.
        assertEquals(orderTopic.size, orderTopic.map { it.trackingValue }.toSet().size)
        // The answer screen gets them through an Intent, so the parcel keeps button and targets.
        for (question in orderTopic) {
            val parcel = Parcel.obtain()
            question.writeToParcel(parcel, 0)
            // Rewinds the parcel so that reading starts at the first written byte.
            parcel.setDataPosition(0)
            // This relies on HelpDeskQuestion's equals to compare every field that was written.
            assertEquals(question, HelpDeskQuestion.CREATOR.createFromParcel(parcel))
            // Gives the parcel back to the pool it was taken from with obtain.
            parcel.recycle()
        }
    }
}
