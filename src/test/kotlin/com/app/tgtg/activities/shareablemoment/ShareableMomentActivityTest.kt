package com.app.tgtg.activities.shareablemoment

import android.content.Intent
import android.os.Looper
import android.transition.Transition
import android.widget.LinearLayout
import android.widget.TextView
import app.cache.dao.UserSession
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import com.app.tgtg.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShareableMomentActivityTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stop()

    private fun settle() = repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

    @Test
    fun theMealsSavedLastMonthAreShownAndTheirLinkShared() {
        signUpAndLogIn()
        val activity = Robolectric.buildActivity(ShareableMomentActivity::class.java).setup().get()
        // The discover card opens this screen with a shared-element transition, which Robolectric doesn't play:
        // its end is reported to the listeners as the system would.
        val transition = activity.window.sharedElementEnterTransition
        @Suppress("UNCHECKED_CAST")
        val listeners = Transition::class.java.getDeclaredField("mListeners").apply { isAccessible = true }.get(transition) as List<Transition.TransitionListener>
        listeners.toList().forEach { it.onTransitionEnd(transition) }
        settle()
        assertEquals("0", activity.findViewById<TextView>(R.id.numberOfMeals).text.toString())
        val buttons = activity.findViewById<LinearLayout>(R.id.sharingLayout)
        assertEquals(1, buttons.childCount)
        buttons.getChildAt(0).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(UserSession.instance.userSettings.mealsSaved!!.sharingUrl, shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}
