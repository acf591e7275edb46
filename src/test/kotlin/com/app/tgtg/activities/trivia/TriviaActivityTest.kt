/*
 * Checks the two ways TriviaActivity presents a trivia. The first test hosts a TriviaView card in
 * a bare BaseActivity subclass and gives it a TriviaRow for trivia 29. It clicks the card and
 * builds TriviaActivity from the intent the host recorded. The question shows with the description
 * hidden until answerBtn swaps them, and btnPositive finishes the activity. The second test passes
 * trivia 21 directly and expects its description, no answer button and a visible positive button.
 */
package com.app.tgtg.activities.trivia

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.base.BaseActivity
import app.discover.bucket.TriviaRow
import app.discover.careers.TriviaView
import com.app.tgtg.R
import com.app.tgtg.model.remote.trivia.Trivia
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * An empty BaseActivity subclass gives the card an activity context whose started activities
 * Robolectric records for the test to read.
 */
class CardHost : BaseActivity()

@RunWith(RobolectricTestRunner::class)
class TriviaActivityTest {

    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    @Test
    fun theDiscoverCardOpensTheQuestionAndShowAnswerRevealsTheAnswer() {
        val host = Robolectric.buildActivity(CardHost::class.java).setup().get()
        // getTrivia(29) must return the trivia whose strings are the trivia_week_29 resources that
        // the assertions below compare against.
        val card = TriviaView(host).apply { setDiscoverRow(TriviaRow(Trivia.getTrivia(29), false)) }
        settle()
        card.performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(TriviaActivity::class.java.name, intent.component!!.className)

        val trivia = Robolectric.buildActivity(TriviaActivity::class.java, intent).setup().get()
        settle()
        fun text(id: Int) = trivia.findViewById<TextView>(id)
        assertEquals(trivia.getString(R.string.trivia_week_29_title), text(R.id.triviaTitle).text.toString())
        assertEquals(trivia.getString(R.string.trivia_week_29_question), text(R.id.questionBlock).text.toString())
        // INVISIBLE rather than GONE keeps the description's space in the layout while the
        // question is shown.
        assertEquals(View.INVISIBLE, text(R.id.description).visibility)

        text(R.id.answerBtn).performClick()
        settle()
        assertEquals(View.INVISIBLE, text(R.id.questionBlock).visibility)
        assertEquals(View.VISIBLE, text(R.id.description).visibility)
        assertEquals(trivia.getString(R.string.trivia_week_29_description), text(R.id.description).text.toString())
        text(R.id.btnPositive).performClick()
        assertEquals(true, trivia.isFinishing)
    }

    @Test
    fun anInfoCardShowsItsTextWithoutAQuestion() {
        val intent = android.content.Intent().putExtra("TRIVIA", Trivia.getTrivia(21))
        val trivia = Robolectric.buildActivity(TriviaActivity::class.java, intent).setup().get()
        settle()
        assertEquals(trivia.getString(R.string.trivia_week_21_description), trivia.findViewById<TextView>(R.id.description).text.toString())
        // With no question to reveal, answerBtn is GONE and btnPositive is the only action left on
        // the screen.
        assertEquals(View.GONE, trivia.findViewById<View>(R.id.answerBtn).visibility)
        assertEquals(View.VISIBLE, trivia.findViewById<View>(R.id.btnPositive).visibility)
    }
}
