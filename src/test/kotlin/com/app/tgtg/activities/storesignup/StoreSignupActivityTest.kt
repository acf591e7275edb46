/*
 * Robolectric tests take a logged-in user through the store sign-up steps and check what each step
 * sends to the local backend and the session. Each test drives one activity through its Next
 * button and settles after each tap, so that server calls and screen changes complete before the
 * checks. The country step and the final confirmation are popup windows, read through the
 * application shadow's latest popup. The second test opens past the intro and checks that invalid
 * input keeps Next disabled and leaves the backend unchanged.
 */
package com.app.tgtg.activities.storesignup

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.cache.dao.UserSession
import app.util2.MainTab
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StoreSignupActivityTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * 30 rounds of 100 ms of main-looper time plus 20 ms real sleeps, letting background work post
     * back between rounds.
     */
    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

    @Test
    fun aCustomerSignsUpAStoreStepByStepAndLandsOnMyStore() {
        signUpAndLogIn()
        val activity = Robolectric.buildActivity(StoreSignupActivity::class.java).setup().get()
        settle()
        // Local helpers that read from this test's activity; next() taps Next and then waits for
        // the step to settle.
        fun <T : View> view(id: Int): T = activity.findViewById(id)
        fun next() { view<Button>(R.id.btnNext).performClick(); settle() }

        // Starts the steps from the intro; the second test skips this tap by passing SKIP_INTRO.
        view<View>(R.id.signUpButton).performClick()
        settle()
        view<EditText>(R.id.nameEditField).setText("Ana's Bakery")
        next()
        // The account's email and the suggested country code are filled in.
        assertEquals("ana@example.org", view<EditText>(R.id.emailEditField).text.toString())
        next()
        assertEquals("45", view<EditText>(R.id.countryCodeEditField).text.toString())
        view<EditText>(R.id.phoneEditField).setText("32123456")
        next()
        // The phone number reaches the backend as soon as its step is passed, before the store
        // itself is created.
        assertEquals("32123456", backend.users.getValue("ana@example.org").phone)

        view<TextView>(R.id.countryField).performClick()
        settle()
        val countries = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Picks the first row of the country list; performItemClick takes the view, position 0 and
        // id 0.
        countries.contentView.findViewById<ListView>(R.id.countryList).let { it.performItemClick(it, 0, 0) }
        next()
        // Passing the country step opens a confirmation popup; its positive button submits the
        // store.
        val confirm = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        confirm.contentView.findViewById<Button>(R.id.btnPositive).performClick()
        settle()

        val user = backend.users.getValue("ana@example.org")
        assertEquals("Ana's Bakery", user.store)
        assertTrue(UserSession.instance.userSettings.isBusiness)
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(MainTab.MY_STORE, main.getSerializableExtra("DESTINATION"))
        // The activity returns RESULT_OK and finishes after starting the main screen on the
        // MY_STORE tab.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyStoreNameOrAWrongEmailCannotGoOn() {
        signUpAndLogIn()
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), StoreSignupActivity::class.java).putExtra("SKIP_INTRO", true)
        val activity = Robolectric.buildActivity(StoreSignupActivity::class.java, intent).setup().get()
        settle()
        fun <T : View> view(id: Int): T = activity.findViewById(id)
        // Next stays disabled while the store name is empty and turns on as soon as a name is
        // typed.
        assertFalse(view<Button>(R.id.btnNext).isEnabled)
        view<EditText>(R.id.nameEditField).setText("Ana's Bakery")
        assertTrue(view<Button>(R.id.btnNext).isEnabled)
        view<Button>(R.id.btnNext).performClick()
        settle()
        view<EditText>(R.id.emailEditField).setText("ana@")
        view<Button>(R.id.btnNext).performClick()
        settle()
        // A malformed address shows the error, disables Next again and leaves the email stored on
        // the backend as it was.
        assertEquals(View.VISIBLE, view<View>(R.id.tvError).visibility)
        assertFalse(view<Button>(R.id.btnNext).isEnabled)
        assertEquals("ana@example.org", backend.users.getValue("ana@example.org").email)
    }
}
