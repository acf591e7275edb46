package com.app.tgtg.activities.shareablemoment

import android.content.Intent
import android.os.Looper
import android.transition.Transition
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import app.api.ApiClient
import app.auth.social.UserService
import app.discover.bucket.ShareableMomentRow
import backend.Backend
import backend.chooseLocationInCopenhagen
import backend.discoverRow
import backend.openDiscoverTab
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.ZoneOffset
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class ShareableMomentActivityTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    private fun settle() = repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

    @Test
    fun theDiscoverCardShowsOnceMealsWereSavedLastMonthAndOpensThisScreen() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        // A bag collected last month (the backend stamps an order with the time it is made), then the settings the app reloads.
        val id = runBlocking { ApiClient(true, true).apiService.createOrder("1001", CreateOrderRequest(1)).order!!.orderId }
        backend.orders.getValue(id).apply { state = "REDEEMED"; created = ZonedDateTime.now(ZoneOffset.UTC).minusMonths(1).toString() }
        runBlocking { UserService().getUserSettings() }

        val main = openDiscoverTab()
        tap(main.discoverRow(ShareableMomentRow::class.java)!!.findViewById(R.id.shareContainer))
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(ShareableMomentActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theMealsSavedLastMonthAreShownWithTheirShareButtons() {
        // FileProvider keeps its roots per authority for the process; each Robolectric test has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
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
        assertEquals(activity.getString(R.string.shareable_moment_title_second_phrase_below_number_text),
            activity.findViewById<TextView>(R.id.tvUnderNumberText).text.toString())
        // The share buttons come at the end of the animations, once the picture is saved (whichever is last);
        // with no other app installed, the one button shares the link through the system's chooser.
        val buttons = activity.findViewById<LinearLayout>(R.id.sharingLayout)
        waitUntil { buttons.childCount > 0 }
        tap(buttons.getChildAt(0))
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/share/meals_saved"))
    }
}
