/*
 * Walks the help desk screens in order: the topic list, the questions of one topic, one answer,
 * and then the contact form. At each step the started intent is taken from the current screen's
 * shadow and the next activity is built from it. Texts are compared against string resources, so
 * the test does not depend on the wording or the locale. No backend is started, so these screens
 * are expected to work from local content alone.
 */
package com.app.tgtg.activities.helpdesk.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.refund.reason.ContactReason
import backend.tap
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpDeskTest {

    @Test
    fun aTopicListsItsQuestionsAnAnswerIsShownAndNeedHelpOpensTheContactForm() {
        val topics = Robolectric.buildActivity(ChooseTopicActivity::class.java).setup().get()
        // This row leads to the how-does-it-work topic, as the toolbar title checked below
        // confirms.
        tap(topics.findViewById(R.id.somethingElseLayout))
        val toQuestions: Intent = shadowOf(topics).nextStartedActivity
        assertEquals(ChooseQuestionActivity::class.java.name, toQuestions.component!!.className)

        val questions = Robolectric.buildActivity(ChooseQuestionActivity::class.java, toQuestions).setup().get()
        assertEquals(questions.getString(R.string.helpdesk_topic_how_does_it_work), questions.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        val list = questions.findViewById<RecyclerView>(R.id.rvQuestions)
        // Measures and lays out the list by hand at 1080×1920; `findViewHolderForAdapterPosition`
        // returns null for rows that have not been laid out, and the `!!` below would then fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(questions.getString(R.string.helpdesk_topic_how_it_works_question_how_it_works), first.findViewById<TextView>(R.id.tvQuestion).text.toString())
        tap(first)
        val toAnswer: Intent = shadowOf(questions).nextStartedActivity

        val answer = Robolectric.buildActivity(AnswerActivity::class.java, toAnswer).setup().get()
        assertEquals(answer.getString(R.string.helpdesk_topic_how_it_works_answer_how_it_works), answer.findViewById<TextView>(R.id.tvAnswer).text.toString())
        // The need-help row is there to see and tap.
        val needHelp = answer.findViewById<View>(R.id.layoutNeedHelp)
        // `isShown` is true only when the view and all its ancestors are visible, and a height
        // above 0 shows it was really laid out, not just present.
        assertTrue(needHelp.isShown && needHelp.height > 0)
        tap(needHelp)
        val toContact = shadowOf(answer).nextStartedActivity
        assertEquals(ContactUsActivity::class.java.name, toContact.component!!.className)
        // The form receives its reason inside the parcelable `entryData` extra, which must be
        // present for the `!!` to pass.
        assertEquals(ContactReason.CONSUMER_GENERAL_QUESTION, toContact.getParcelableExtra<ContactUsEntryData>("entryData")!!.reason)
    }
}
