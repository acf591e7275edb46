/*
 * Drives ShareableTriviaActivity with a shareable trivia passed as the TRIVIA extra and checks
 * what it shows and shares. The question and description strings must land in the triviaTitle and
 * description views. Clicking the single sharing button must start a chooser whose wrapped intent
 * shares an image type and a content URI under the app's authority. That URI must point to a
 * non-empty file in the activity's files dir. Each step is followed by settle, so posted and
 * delayed UI work finishes before the assertions read the views.
 */
package com.app.tgtg.activities.trivia

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.app.tgtg.R
import com.app.tgtg.model.remote.trivia.Trivia
import com.app.tgtg.model.remote.trivia.TriviaCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShareableTriviaActivityTest {

    /**
     * Advances the paused main looper by 2 seconds of simulated time in 100 ms steps, so tasks
     * posted with a delay also run; a plain idle() would run only the tasks that are already due.
     */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    @Test
    fun aShareableTriviaIsSharedAsAnImageWithItsText() {
        // FileProvider keeps its roots per authority for the process; each Robolectric test has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val trivia = Trivia(TriviaCategory.SHAREABLE, R.string.trivia_week_30_title, R.string.trivia_week_30_question,
            R.drawable.w_30_content, R.drawable.w_30_discover, null, R.string.trivia_week_30_description)
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareableTriviaActivity::class.java).putExtra("TRIVIA", trivia)
        val activity = Robolectric.buildActivity(ShareableTriviaActivity::class.java, intent).setup().get()
        settle()
        // The activity puts the question string, not the title string, into the view with the
        // triviaTitle id.
        assertEquals(activity.getString(R.string.trivia_week_30_question), activity.findViewById<TextView>(R.id.triviaTitle).text.toString())
        assertEquals(activity.getString(R.string.trivia_week_30_description), activity.findViewById<TextView>(R.id.description).text.toString())

        // No social app is installed: the one button shares through the system share sheet.
        val buttons = activity.findViewById<LinearLayout>(R.id.sharingLayout)
        assertEquals(1, buttons.childCount)
        buttons.getChildAt(0).performClick()
        settle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent as EXTRA_INTENT; the !! fails the test at once
        // if it is missing.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", shared.type)
        val image = shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.app.tgtg", image.authority)
        // The URI's last path segment is taken as the file name and looked up under tgtg_share in
        // filesDir, where the shared image is expected to have been written before the chooser
        // started.
        val file = java.io.File(activity.filesDir, "tgtg_share/" + image.lastPathSegment)
        assertTrue(file.length() > 0)
    }
}
